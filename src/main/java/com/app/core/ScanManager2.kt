package com.app.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/** Scan callbacks; all of them arrive on the main thread. */
interface ScanListener4 {
    fun onPath(path: String?)
    fun onFileList(fileList: List<ScanFile>)
    fun onComplete()
}

/** One group of similar photos; time is when its first photo was taken (last modified). */
class ScanFile(val items: List<GroupItem>, val time: Long)

/** One photo of a group. The first photo of each group is the best one, the one kept by default. */
class GroupItem(val path: String?, val size: Long, private val best: Boolean = false) {
    var isChecked = false

    fun fileSize(): Long = size
    fun isBest(): Boolean = best
    fun isSelected(): Boolean = isChecked
    fun imagePath(): String? = path
}

/** The tile view binds the same photo item. */
typealias SimilarFileBean = GroupItem

/**
 * Finds similar photos: photos in the camera and picture folders taken within [TIME_WINDOW_MS] of
 * the first photo of a group whose 8x8 grey thumbnails differ in at most [MAX_DISTANCE] of the 64
 * above/below-average bits (an average hash). Files that don't decode as images are skipped.
 */
object ScanManager2 {
    const val TIME_WINDOW_MS = 60 * 60 * 1000L
    const val MAX_DISTANCE = 10
    private val IMAGE_EXT = setOf("jpg", "jpeg", "png", "webp", "bmp", "gif", "heic")

    @Volatile private var stopped = false
    @Volatile private var result: List<ScanFile>? = null
    private val main = Handler(Looper.getMainLooper())

    fun reset() {
        stopped = true
        result = null
    }

    fun prepare() {
        stopped = false
    }

    fun stopScan() {
        stopped = true
    }

    fun similarFiles(): List<ScanFile>? = result

    fun scan(listener: ScanListener4) {
        Thread {
            val groups = findSimilar(listOf(Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES)
                .map { File(Environment.getExternalStorageDirectory(), it) }) { path ->
                main.post { listener.onPath(path) }
            }
            result = groups
            main.post {
                listener.onFileList(groups)
                listener.onComplete()
            }
        }.start()
    }

    /** Groups the readable images under [roots], oldest first; single photos make no group. */
    fun findSimilar(roots: List<File>, onPath: (String) -> Unit = {}): List<ScanFile> {
        val photos = ArrayList<Pair<File, Long>>()
        for (file in roots.flatMap { it.walkTopDown().filter { f -> f.isFile }.toList() }) {
            if (stopped) break
            if (file.extension.lowercase() !in IMAGE_EXT) continue
            onPath(file.path)
            val hash = averageHash(file.path) ?: continue
            photos.add(file to hash)
        }
        photos.sortBy { it.first.lastModified() }
        val groups = ArrayList<ScanFile>()
        val grouped = BooleanArray(photos.size)
        for (i in photos.indices) {
            if (grouped[i]) continue
            val (first, firstHash) = photos[i]
            val members = (i until photos.size).filter { j -> !grouped[j]
                && photos[j].first.lastModified() - first.lastModified() <= TIME_WINDOW_MS
                && java.lang.Long.bitCount(photos[j].second xor firstHash) <= MAX_DISTANCE }
            members.forEach { grouped[it] = true }
            if (members.size > 1) {
                val items = members.map { GroupItem(photos[it].first.path, photos[it].first.length(), it == i) }
                groups.add(ScanFile(items, first.lastModified()))
            }
        }
        return groups
    }

    /** 64-bit average hash of the image's 8x8 grey thumbnail, or null when it doesn't decode. */
    fun averageHash(path: String): Long? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        decode(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= 32 && bounds.outHeight / (sample * 2) >= 32) sample *= 2
        val bitmap = decode(path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        val small = Bitmap.createScaledBitmap(bitmap, 8, 8, true)
        val grey = IntArray(64) {
            val c = small.getPixel(it % 8, it / 8)
            (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000
        }
        val average = grey.average()
        var hash = 0L
        for (k in 0 until 64) if (grey[k] >= average) hash = hash or (1L shl k)
        return hash
    }

    private fun decode(path: String, options: BitmapFactory.Options): Bitmap? =
        try {
            FileInputStream(path).use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: IOException) {
            null
        }
}
