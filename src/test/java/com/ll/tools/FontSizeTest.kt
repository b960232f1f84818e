/*
 * Drives TextFontFragment inside a plain BaseActivity and checks that its font size choices write
 * Settings.System.FONT_SCALE, which fontScale reads back with 1 as the default. Write-settings
 * permission is switched through the shadow AppOpsManager. When permission is denied, a preset
 * first shows PermissionSettingDialog, and the scale is written only after the settings screen
 * returns. Presets are tapped through each item's tv_font_use view and the success dialog is
 * closed with iKnow. The custom size comes from a bottom sheet found under the fragment tag
 * "bottom".
 */
package com.ll.tools

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ll.tools.ui.dialog.FontSetSucceedDialog
import com.ll.tools.ui.dialog.PermissionSettingDialog
import com.ll.tools.ui.home.TextFontFragment
import com.zt.base.ui.base.BaseActivity
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FontSizeTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own freshly set-up
     * activity.
     */
    private val controller = Robolectric.buildActivity(BaseActivity::class.java).setup()
    private val activity = controller.get()

    /**
     * MODE_ERRORED denies the write-settings app op and MODE_ALLOWED grants it, for this app's uid
     * and package.
     */
    private fun allowWriteSettings(allowed: Boolean) = shadowOf(activity.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.packageName,
            if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)

    private fun fontScale() = Settings.System.getFloat(activity.contentResolver, Settings.System.FONT_SCALE, 1f)

    private fun text(id: Int) = activity.findViewById<View>(id) as TextView

    private fun open(): TextFontFragment {
        val f = TextFontFragment()
        // commitNow attaches the fragment synchronously, so its views can be found right after
        // open returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        return f
    }

    private fun use(item: Int) = activity.findViewById<View>(item).findViewById<View>(R.id.tv_font_use).performClick()

    private fun iKnow() {
        (ShadowDialog.getLatestDialog() as FontSetSucceedDialog).findViewById<View>(R.id.iKnow)!!.performClick()
    }

    @Test
    fun presetAsksForThePermissionFirstThenSetsTheSystemScale() {
        allowWriteSettings(false)
        open()
        use(R.id.item_scale120)
        val ask = ShadowDialog.getLatestDialog() as PermissionSettingDialog
        ask.findViewById<View>(R.id.tv_btn_allow)!!.performClick()
        // With permission denied, the allow button starts ACTION_MANAGE_WRITE_SETTINGS for a
        // result and the scale stays at 1.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.action)
        assertEquals(1f, fontScale(), 0f)

        allowWriteSettings(true)
        // Permission is granted before the result returns, and idling then lets the pending 120%
        // be written.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        ShadowLooper.idleMainLooper()
        assertEquals(1.2f, fontScale(), 0f)
        assertEquals("当前系统使用字号（120%）", text(R.id.tv_font_desc).text.toString())
        iKnow()
        // The default item is shown only while a non-default scale is set, and hidden again once
        // the scale is back to 1.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.item_default).visibility)

        // With permission granted, each preset writes its scale at once: 1.3, 1.4 and 1.6.
        for ((item, scale) in listOf(R.id.item_scale130 to 1.3f, R.id.item_scale140 to 1.4f, R.id.item_scale160 to 1.6f)) {
            use(item)
            assertEquals(scale, fontScale(), 0f)
        }
        use(R.id.item_default)
        iKnow()
        assertEquals(1f, fontScale(), 0f)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.item_default).visibility)
    }

    @Test
    fun customSizeRunsFrom50To200PercentAndBecomesAPreset() {
        allowWriteSettings(true)
        open()
        // The custom item is hidden until a custom size has been applied.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.item_custom).visibility)
        var dialog = customDialog()
        var seek = dialog.findViewById<SeekBar>(R.id.seek_font_size)!!
        val sample = dialog.findViewById<TextView>(R.id.tv_font_sample)!!
        // Progress 0 shows 50%, the maximum shows 200%, and later progress 40 shows 80%.
        seek.progress = 0
        assertEquals("中文 Aa 50%", sample.text.toString())
        seek.progress = seek.max
        assertEquals("中文 Aa 200%", sample.text.toString())
        dialog.findViewById<View>(R.id.tv_font_use)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(2f, fontScale(), 0f)

        // The custom row is checked only after a pause and resume, which refreshes the fragment's
        // items.
        controller.pause().resume()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.item_custom).visibility)
        assertTrue(activity.findViewById<View>(R.id.item_custom).findViewById<TextView>(R.id.tv_font_desc).text.startsWith("200%"))

        // Reopened, the dialog starts from the stored size: its value and its thumb.
        dialog = customDialog()
        // Progress 40 is applied as 0.8. Reopening the dialog shows 80% with the thumb still at
        // 40, and using it writes 0.8.
        dialog.findViewById<SeekBar>(R.id.seek_font_size)!!.progress = 40
        dialog.findViewById<View>(R.id.tv_font_use)!!.performClick()
        dialog = customDialog()
        seek = dialog.findViewById(R.id.seek_font_size)!!
        assertEquals("中文 Aa 80%", dialog.findViewById<TextView>(R.id.tv_font_sample)!!.text.toString())
        assertEquals(40, seek.progress)
        dialog.findViewById<View>(R.id.tv_font_use)!!.performClick()
        assertEquals(0.8f, fontScale(), 0f)
    }

    @Test
    fun customSizeFollowsTheSliderWhereDecimalsTakeAComma() {
        val locale = Locale.getDefault()
        // Under Locale.GERMANY decimals are written with a comma. The sample still has to read
        // 50%, and finally restores the old default so later tests keep their locale.
        Locale.setDefault(Locale.GERMANY)
        try {
            open()
            val dialog = customDialog()
            dialog.findViewById<SeekBar>(R.id.seek_font_size)!!.progress = 0
            assertEquals("中文 Aa 50%", dialog.findViewById<TextView>(R.id.tv_font_sample)!!.text.toString())
        } finally {
            Locale.setDefault(locale)
        }
    }

    private fun customDialog(): android.app.Dialog {
        activity.findViewById<View>(R.id.iv_auto_font_size).performClick()
        ShadowLooper.idleMainLooper()
        // The icon click shows the bottom sheet, and idling lets its fragment transaction run
        // before the sheet is looked up by tag.
        return (activity.supportFragmentManager.findFragmentByTag("bottom") as BottomSheetDialogFragment).dialog!!
    }
}
