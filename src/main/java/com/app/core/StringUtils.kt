package com.app.core

/** String building and small string checks. */
object StringUtils {
    private val audioExtensions = setOf("mp3", "wav", "amr", "aac", "m4a", "ogg", "flac", "wma", "ape", "mid", "midi", "silk")

    @JvmStatic
    fun newBuilder(start: String?): StringBuilder = StringBuilder(start ?: "")

    /** The string forms of the parts, one after another. */
    @JvmStatic
    fun concat(vararg parts: Any?): String = parts.joinToString("")

    @JvmStatic
    fun join(first: String?, second: String?): String = (first ?: "") + (second ?: "")

    /** A per-item preference key: "name_item". */
    @JvmStatic
    fun buildKey(name: String?, item: String?): String = "${name}_$item"

    /** A path under a base directory: "base/sub". */
    @JvmStatic
    fun buildPattern(base: String?, sub: String?): String = if (base.isNullOrEmpty()) sub ?: "" else "${base.trimEnd('/')}/$sub"

    /** At most [maxLength] characters. */
    @JvmStatic
    fun truncate(text: String?, maxLength: Int): String? =
        if (text == null || text.length <= maxLength) text else text.substring(0, maxLength)

    @JvmStatic
    fun isAudioFile(path: String?): Boolean =
        path != null && path.substringAfterLast('.', "").lowercase() in audioExtensions
}

fun newBuilder(start: String?): StringBuilder = StringUtils.newBuilder(start)

/** The number in the text, or [default] when it is none. */
fun String?.parseDoubleOrDefault(default: Double): Double = this?.trim()?.toDoubleOrNull() ?: default

/** The text without the unit at its end, trimmed: "23ms".stripUnit("ms") is "23". */
fun String.stripUnit(unit: String): String = trim().removeSuffix(unit).trim()

/** The list, or an empty one for null. */
fun <T> toSafeList(list: List<T>?): List<T> = list ?: emptyList()
