/*
 * Checks the phone space tab against files written to Robolectric's external storage, with a
 * MediaProvider and faked StatFs figures. The fragment is added to a plain host activity. A
 * background scan fills the category legends, and then the test reads the used share, the status
 * text and the app tile, which is derived from the used space the categories don't explain. A
 * media scanner broadcast then makes the tab recount, and two tiles are clicked to check the
 * screens they start.
 */
package com.ll.lib.appclean.phonespace

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.providers.media.MediaProvider
import com.app.core.MediaScanner
import com.ll.lib.appclean.R
import com.ll.lib.appclean.filebrowser.FilePicDirActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StorageTabTest {
    /**
     * This is a getter, so the directory is read on each use rather than once at construction.
     */
    private val root get() = Environment.getExternalStorageDirectory()

    /**
     * Writes a zero-filled file of the given size, creating its folders first.
     */
    private fun file(path: String, bytes: Int) = File(root, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(bytes)) }

    @Test
    fun categorySizesUsedShareAndTheTilesOpenTheirScreens() {
        ShadowEnvironment.addExternalDir("sdcard")
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        Robolectric.buildContentProvider(MediaProvider::class.java).create("media")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The scanner is a per-process instance; resetting it keeps a scan from another test from
        // carrying over.
        MediaScanner.getInstance(RuntimeEnvironment.getApplication()).reset()
        // 1000 blocks of 4 KB, 250 of them free: 75 % used
        ShadowStatFs.registerStats(root, 1000, 250, 250)
        // Picture gets 300 + 200 = 500 bytes, video 700 and music 600; of the Download files only
        // the pdf counts as a document, at 1000 bytes.
        file("DCIM/Camera/a.jpg", 300); file("Pictures/b.png", 200); file("Movies/c.mp4", 700)
        file("Music/d.mp3", 600); file("Download/e.pdf", 1000); file("Download/f.apk", 500); file("Download/g.zip", 400)

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = PhoneSpaceFragment({ _, _ -> }, 1)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        fun text(id: Int) = host.findViewById<TextView>(id).text.toString()
        // Runs 200 rounds and idles and sleeps 20 ms only while the condition is false, so it
        // waits about 4 s at most; it never fails by itself, and the assertions after it do.
        fun waitFor(what: () -> Boolean) = repeat(200) { if (!what()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        waitFor { text(R.id.category_legend_document) == "1000B" && text(R.id.category_legend_video) == "700B" && !MediaScanner.getInstance(host).isScanning }

        assertEquals(listOf("500B", "700B", "600B", "1000B", "立即清理"), listOf(R.id.category_legend_picture,
            R.id.category_legend_video, R.id.category_legend_music, R.id.category_legend_document, R.id.category_legend_zip).map { text(it) })
        // 750 of 1000 blocks used gives 75%. The app tile starts from the same 750 × 4096 =
        // 3,072,000 bytes: less the 3,700 bytes in the seven files that leaves 3,068,300, and 80%
        // of that is 2,454,640 bytes, about 2.34 MB.
        assertEquals("75%", text(R.id.tv_progress))
        assertEquals("空间不多了，请及时删除垃圾", text(R.id.phone_space_status))
        // the app tile: 80 % of the used space the categories don't explain (3,072,000 - 3,700 bytes)
        assertEquals("2.34MB", text(R.id.category_legend_app))

        // a new picture, and the media scanner's broadcast refreshes the sizes
        file("DCIM/Camera/h.jpg", 1000)
        // The scanner-finished broadcast is sent for the storage root.
        host.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(root)))
        // The picture total becomes 500 + 1000 = 1500 bytes, shown as 1500 / 1024 ≈ 1.46 KB.
        waitFor { text(R.id.category_legend_picture) == "1.46KB" }
        assertEquals("1.46KB", text(R.id.category_legend_picture))

        host.findViewById<android.view.View>(R.id.category_picture).performClick()
        assertEquals(FilePicDirActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        host.findViewById<android.view.View>(R.id.tv_setting).performClick()
        // The settings tile starts an activity from another module, so only its class name is
        // checked.
        assertEquals("com.ll.tools.ui.activity.SettingActivity", shadowOf(host).nextStartedActivity.component!!.className)
    }
}
