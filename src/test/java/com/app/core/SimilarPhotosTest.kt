package com.app.core

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File

/** Writes test photos: a pattern drawn from (x, y) -> dark, saved as PNG with the given time. */
object Photos {
    val dcim: File get() = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).apply { mkdirs() }

    fun write(name: String, time: Long, dark: (Int, Int) -> Boolean): File {
        val bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        for (x in 0 until 64) for (y in 0 until 64) bmp.setPixel(x, y, if (dark(x, y)) Color.DKGRAY else Color.WHITE)
        val out = ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return File(dcim, name).apply { writeBytes(out.toByteArray()); setLastModified(time) }
    }

    /** Two near-identical pairs, one distinct photo and one unreadable file, a minute apart. */
    fun writeSet(t0: Long = 1_700_000_000_000L): List<File> = listOf(
        write("a1.png", t0) { x, _ -> x < 32 },
        write("a2.png", t0 + 60_000) { x, y -> x < 32 || (x < 34 && y < 8) },
        write("b1.png", t0 + 120_000) { _, y -> y < 32 },
        write("b2.png", t0 + 180_000) { _, y -> y < 30 },
        write("c.png", t0 + 240_000) { x, y -> (x / 8 + y / 8) % 2 == 0 },
        File(dcim, "broken.jpg").apply { writeText("not an image"); setLastModified(t0 + 300_000) })
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SimilarPhotosTest {
    @Test
    fun groupsAlikePhotosTakenCloseInTimeAndSkipsUnreadableFiles() {
        val files = Photos.writeSet()
        // the same picture twice, taken two days apart: alike, yet not close in time
        Photos.write("d1.png", 1_800_000_000_000L) { x, y -> x < y }
        Photos.write("d2.png", 1_800_000_000_000L + 2 * 86_400_000L) { x, y -> x < y }
        // mountain, stripes, mountain, 30 s apart: the alike mountains group though the stripes lie between them
        Photos.write("m1.png", 1_900_000_000_000L) { x, y -> y > 16 + Math.abs(x - 32) }
        Photos.write("s.png", 1_900_000_030_000L) { x, _ -> x / 8 % 2 == 0 }
        Photos.write("m2.png", 1_900_000_060_000L) { x, y -> y > 16 + Math.abs(x - 32) || (x < 8 && y < 8) }

        ScanManager2.prepare()
        val groups = ScanManager2.findSimilar(listOf(Photos.dcim))

        assertEquals(listOf(listOf("a1.png", "a2.png"), listOf("b1.png", "b2.png"), listOf("m1.png", "m2.png")),
            groups.map { g -> g.items.map { File(it.path!!).name } })
        assertEquals(listOf(true, false), groups[0].items.map { it.isBest() })
        assertEquals(files[0].length(), groups[0].items[0].size)
        assertEquals(files[0].lastModified(), groups[0].time)
        assertNull(ScanManager2.averageHash(files[5].path))
    }
}
