package com.app.core

import java.text.DecimalFormat

/** Same formatter under the names its Kotlin callers use. */
typealias SizeFormatter = SizeFormatter2
typealias StorageFormatter = SizeFormatter2

/**
 * File sizes in 1024 steps: B, KB, MB, GB, TB, with up to two decimals
 * (1536 is "1.5KB", 0 is "0B").
 */
object SizeFormatter2 {
    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    /** The number and the unit apart. */
    @JvmStatic
    fun formatParts(size: Long): Array<String> {
        var value = if (size < 0) 0.0 else size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return arrayOf(DecimalFormat("0.##").format(value), units[unit])
    }

    @JvmStatic
    fun format(size: Long): String = formatParts(size).joinToString("")

    @JvmStatic
    fun formatSize(size: Long): String = format(size)

    fun split(size: Long): Pair<String, String> = formatParts(size).let { it[0] to it[1] }

    @JvmStatic
    fun formatDate(time: Long): String = TimeFormatter.format(time)
}
