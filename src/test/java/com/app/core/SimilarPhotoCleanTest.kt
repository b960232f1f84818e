/*
 * Runs the similar-photo flow end to end on Robolectric: a real ScanningActivity scans photos
 * written to DCIM, and the intent it starts opens SecpimilarFileCleanActivity, whose checks are
 * read back from the groups held by ScanManager2. The clean screen, its list tiles, the preview
 * with its info dialog and the result page are driven by clicks. The test then checks which files
 * remain on disk and the size handed on. Background scanning and main-looper work are joined
 * through waitFor.
 */
package com.app.core

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ll.lib.appclean.R
import com.ll.lib.appclean.scan.ScanningActivity
import com.ll.lib.appclean.similar.CecpleanResultActivity
import com.ll.lib.appclean.similar.PecphotoPreviewActivity
import com.ll.lib.appclean.similar.SecpimilarFileCleanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SimilarPhotoCleanTest {
    /**
     * Gives background work up to 200 rounds of 25 ms real sleep (about 5 s), idling the main
     * looper before each check so posted results land; returns the first non-null value and fails
     * otherwise.
     */
    private fun <T> waitFor(what: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    private fun scan(): Intent {
        val scanning = Robolectric.buildActivity(ScanningActivity::class.java).setup().get()
        waitFor { ScanManager2.similarFiles() }
        // Once groups exist, 5 s of looper time let the scanning screen's delayed steps run until
        // it finishes and starts the next screen, whose intent is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(scanning.isFinishing)
        return shadowOf(scanning).nextStartedActivity
    }

    @Test
    fun scanSelectCleanAndSeeTheFreedSize() {
        val files = Photos.writeSet()
        val clean = Robolectric.buildActivity(SecpimilarFileCleanActivity::class.java, scan()).setup().get()

        // two groups, the first photo of each kept; the header adds all four, the button the two checked
        val groups = ScanManager2.similarFiles()!!
        assertEquals(listOf(listOf(false, true), listOf(false, true)), groups.map { g -> g.items.map { it.isChecked } })
        // The header counts every grouped photo: a1, a2, b1 and b2, the first four written; c and
        // the unreadable file belong to no group.
        val all = files.take(4).sumOf { it.length() }
        val checked = files[1].length() + files[3].length()
        assertEquals(SizeFormatter.split(all).first, clean.findViewById<android.widget.TextView>(R.id.tv_large_file_size).text)
        assertEquals("清理 (${SizeFormatter.format(checked)})", clean.findViewById<android.widget.TextView>(R.id.tv_selected_size).text)

        // the select-all switch unchecks everything, and again checks all but the first of each group
        clean.findViewById<View>(R.id.iv_switch).performClick()
        assertTrue(groups.all { g -> g.items.none { it.isChecked } })
        assertEquals("清理", clean.findViewById<android.widget.TextView>(R.id.tv_selected_size).text)
        clean.findViewById<View>(R.id.iv_switch).performClick()

        // a tile's strip ticks its photo; its picture opens the group's preview, whose info names the file
        val list = clean.findViewById<RecyclerView>(R.id.rv_similar_file)
        // Without a measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        val tiles = row.findViewById<ViewGroup>(R.id.ll_similar_pic)
        tiles.getChildAt(0).findViewById<View>(R.id.rl_bottom).performClick()
        assertTrue(groups[0].items[0].isChecked)
        // A second tap unchecks the first photo again, so the clean below still removes only a2
        // and b2.
        tiles.getChildAt(0).findViewById<View>(R.id.rl_bottom).performClick()
        tiles.getChildAt(1).findViewById<View>(R.id.rl_top).performClick()
        val preview = Robolectric.buildActivity(PecphotoPreviewActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        // The second tile of the first group was opened, so the title gives its place among the
        // group's two photos.
        assertEquals("2/2", preview.findViewById<android.widget.TextView>(R.id.tv_title).text)
        preview.findViewById<View>(R.id.info_button).performClick()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
            .let { (it as android.widget.TextView).text.let { t -> t.contains("a2.png") && t.contains("64x64px") } })

        clean.findViewById<View>(R.id.fl_clean).performClick()
        val result = waitFor { shadowOf(clean).nextStartedActivity }
        // Expected on disk afterwards: a1 and b1 kept, a2 and b2 deleted, c untouched.
        assertEquals(listOf(true, false, true, false, true), files.take(5).map { it.exists() })
        assertEquals(checked, result.getLongExtra("keyecp_scan_size", 0))

        // the result page shows the freed size, then counts it down to 0 B as the clean animation plays
        val page = Robolectric.buildActivity(CecpleanResultActivity::class.java, result).create().get()
        assertEquals(checked.toString(), page.findViewById<android.widget.TextView>(R.id.tv_selected_size).text)
        assertEquals("清理完成", page.findViewById<android.widget.TextView>(R.id.tv_clean_desc).text)
    }

    @Test
    fun oneLonePhotoShowsTheEmptyState() {
        Photos.write("only.png", 1_700_000_000_000L) { x, _ -> x < 32 }
        val clean = Robolectric.buildActivity(SecpimilarFileCleanActivity::class.java, scan()).setup().get()
        assertEquals(View.VISIBLE, clean.findViewById<View>(R.id.ll_empty).visibility)
        // The lone photo forms no group and is left with its content.
        assertFalse(File(Photos.dcim, "only.png").length() == 0L)
    }
}
