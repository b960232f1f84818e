package com.app.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

typealias DateParser = TimeFormatter

/** Dates to text and back. */
object TimeFormatter {
    /** A time in milliseconds as "yyyy-MM-dd HH:mm". */
    @JvmStatic
    fun format(time: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time))

    /** Milliseconds of a date written in [pattern], or 0 when it does not parse. */
    @JvmStatic
    fun parseToMillis(text: String, pattern: String): Long =
        try { SimpleDateFormat(pattern, Locale.getDefault()).parse(text)?.time ?: 0L } catch (e: Exception) { 0L }
}
