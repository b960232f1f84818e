/*
 * Exercises the file-browser screens under Robolectric against real files on a shadow external
 * volume. MediaProvider is built as the media content provider, and the MediaScanner instance is
 * reset before each test. Each file gets a size and a modified time counted in minutes from a
 * fixed base, so list orders and category sizes can be predicted. Each screen is built from the
 * intent its predecessor started, and asynchronous loads are awaited by idling the main looper in
 * a bounded loop.
 */
package com.ll.lib.appclean.filebrowser

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.AbsListView
import android.widget.TextView
import com.android.providers.media.MediaProvider
import com.app.core.DocumentUtils
import com.app.core.FileCategories.FileCategory
import com.app.core.MediaScanner
import com.ll.lib.appclean.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** Files under the external storage of a Robolectric device with a media index (the stand-in). */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class FileManagerTest {
    /**
     * A getter, so the path is read on each use, after device() has added the external dir.
     */
    private val root get() = Environment.getExternalStorageDirectory()
    private val t0 = 1_700_000_000_000L

    private fun file(path: String, bytes: Int, minutes: Int) =
        File(root, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(bytes)); setLastModified(t0 + minutes * 60_000L) }

    @Before
    fun device() {
        ShadowEnvironment.addExternalDir("sdcard")
        Robolectric.buildContentProvider(MediaProvider::class.java).create("media")
        MediaScanner.getInstance(RuntimeEnvironment.getApplication()).reset()
    }

    private fun waitFor(what: () -> Boolean) {
        // Runs at most 200 rounds of idle, check and a 20 ms sleep, about four seconds, then
        // throws AssertionError.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (what()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun rows(list: AbsListView): List<View> {
        // populateItems makes the list create its rows as children, and the returned list is those
        // children.
        shadowOf(list).populateItems()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    /**
     * Clicks the first button of the latest dialog; a dialog must have been shown.
     */
    private fun confirmDialog() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_btn0).performClick()

    @Test
    fun picturesByFolderOpenAndDeleteOne() {
        val camera = listOf(file("DCIM/Camera/c1.png", 300, 1), file("DCIM/Camera/c2.png", 200, 2))
        // Replaces the zero bytes with a real 8×8 PNG so it can be decoded, then restores the
        // modified time that the write changed.
        camera.forEach { val t = it.lastModified(); javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 8, 1), "png", it); it.setLastModified(t) }
        file("Pictures/Screenshots/s1.png", 100, 3)

        val dirs = Robolectric.buildActivity(FilePicDirActivity::class.java).setup().get()
        val grid = dirs.view<AbsListView>(R.id.gv_image)
        assertEquals(listOf("相机（2）", "屏幕截图（1）"), rows(grid).map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        // Row 0 is the camera folder; its click starts the activity whose intent builds the next
        // screen.
        grid.performItemClick(rows(grid)[0], 0, 0)

        val folder = Robolectric.buildActivity(FileImageActivity::class.java, shadowOf(dirs).nextStartedActivity).setup().get()
        val pictures = folder.view<AbsListView>(R.id.gv_image)
        assertEquals(2, rows(pictures).size)
        waitFor { rows(pictures).all { it.findViewById<com.facebook.drawee.view.SimpleDraweeView>(R.id.iv_image).hierarchy.hasImage() } }
        pictures.performItemClick(rows(pictures)[1], 1, 1)

        val pager = Robolectric.buildActivity(FileBigImageActivity::class.java, shadowOf(folder).nextStartedActivity).setup().get()
        // Row 1 of two pictures is page 2/2.
        assertEquals("2/2", pager.view<TextView>(R.id.tv_page_position).text.toString())
        pager.view<View>(R.id.tv_bottom_open).performClick()
        val open = shadowOf(pager).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("image/png", open.type)

        pager.view<View>(R.id.tv_bottom_del).performClick()
        confirmDialog()
        // the grid is newest first: its second picture is the older c1
        waitFor { !camera[0].exists() && pager.view<TextView>(R.id.tv_page_position).text == "1/1" }
        assertTrue(camera[1].exists())
        assertTrue(shadowOf(pager).resultIntent.getBooleanExtra("isDelete", false))
        // Three pictures minus the deleted c1 leave c2 and s1, so the count is 2.
        assertEquals(2L, MediaScanner.getInstance(pager).stats[FileCategory.Picture]!!.count)
    }

    @Test
    fun documentsNewestFirstAndOnlyTheSelectedAreDeleted() {
        val pdf = file("Download/report.pdf", 1000, 1)
        val txt = file("Download/notes.txt", 2000, 3)
        val doc = file("Documents/plan.doc", 3000, 2)
        file("Download/archive.zip", 400, 4)
        file("Download/tool.apk", 500, 5)
        file("Music/song.mp3", 600, 6)
        file("Movies/clip.mp4", 700, 7)
        val scanner = MediaScanner.getInstance(RuntimeEnvironment.getApplication())
        scanner.startScanAsync()
        waitFor { scanner.hasDocs() && !scanner.isScanning }

        // each file counts in its category, with its size
        val stats = scanner.stats
        // Documents: 1000 + 2000 + 3000 = 6000 bytes in 3 files; each other category holds its one
        // file.
        assertEquals(listOf(3L to 6000L, 1L to 400L, 1L to 500L, 1L to 600L, 1L to 700L),
            listOf(FileCategory.Doc, FileCategory.Zip, FileCategory.Apk, FileCategory.Music, FileCategory.Video)
                .map { stats[it]!!.count to stats[it]!!.size })

        val screen = Robolectric.buildActivity(FileDocumentsActivity::class.java).setup().get()
        val list = screen.view<AbsListView>(R.id.lv_list)
        // Newest first by minute: notes at 3, plan at 2, report at 1.
        assertEquals(listOf("notes.txt", "plan.doc", "report.pdf"),
            rows(list).map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        list.performItemClick(rows(list)[2], 2, 2)
        assertEquals("application/pdf", shadowOf(screen).nextStartedActivity.type)

        // Ticks rows 0 and 2, notes.txt and report.pdf.
        rows(list)[0].findViewById<View>(R.id.cb_checked).performClick()
        rows(list)[2].findViewById<View>(R.id.cb_checked).performClick()
        screen.view<View>(R.id.btn_bottom_delete).performClick()
        confirmDialog()
        waitFor { !txt.exists() && rows(list).size == 1 }
        assertEquals(listOf(false, true, false), listOf(txt, doc, pdf).map { it.exists() })
        // The stats read before the delete now show 6000 − 2000 − 1000 = 3000 bytes in 1 file.
        assertEquals(1L to 3000L, stats[FileCategory.Doc]!!.let { it.count to it.size })
    }

    @Test
    fun ticksKeptThroughAScanStayDeletable() {
        file("Download/report.pdf", 1000, 1)
        val scanner = MediaScanner.getInstance(RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(FileDocumentsActivity::class.java).setup().get()
        var scans = 0
        // Counts observer calls with state 2; each scan below is awaited until the count rises.
        scanner.addObserver { _, state -> if (state == 2) scans++ }
        val list = screen.view<AbsListView>(R.id.lv_list)
        scanner.startScanAsync()
        waitFor { scans == 1 && rows(list).size == 1 }
        rows(list)[0].findViewById<View>(R.id.cb_checked).performClick()
        // a scan ending while a row is ticked reloads the list
        scanner.startScanAsync()
        waitFor { scans == 2 }
        // Runs main-thread work queued when the second scan ended, so the reload is done before
        // the button check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.view<View>(R.id.btn_bottom_delete).isEnabled)
    }

    @Test
    fun playASongAndDeleteAllVideos() {
        val song = file("Music/song.mp3", 600, 1)
        val clip = file("Movies/clip.mp4", 700, 2)
        // Tells the shadow player the song lasts 3000 ms and needs no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.path), ShadowMediaPlayer.MediaInfo(3000, 0))
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(MusicService::class.java).create().get()
        // Binding MusicService now returns this instance's binder, so isPlaying is read on the
        // service the screen drives.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java), service.onBind(null))

        val music = Robolectric.buildActivity(FileMusicActivity::class.java).setup().get()
        val songs = music.view<AbsListView>(R.id.lv_list)
        waitFor { rows(songs).size == 1 }
        songs.performItemClick(rows(songs)[0], 0, 0)
        assertTrue(service.isPlaying)

        val videos = Robolectric.buildActivity(FileVideoActivity::class.java).setup().get()
        val list = videos.view<AbsListView>(R.id.lv_list)
        waitFor { rows(list).size == 1 }
        videos.view<View>(R.id.cb_top_select_all).performClick()
        videos.view<View>(R.id.btn_bottom_delete).performClick()
        confirmDialog()
        waitFor { !clip.exists() }
        waitFor { videos.view<View>(R.id.no_data).visibility == View.VISIBLE }
        // mp4 is not a document extension, so the video never counted as a document.
        assertFalse(DocumentUtils.isDocumentExtension(DocumentUtils.getExtension(clip.path)))
    }
}
