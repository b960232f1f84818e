package com.app.core

import org.json.JSONObject

/**
 * Reads the app's config JSON. The names and data the code passes through [getPath] and [decode]
 * are its own hidden strings: they are returned as given, never decoded.
 */
object ConfigPaths {
    @JvmStatic
    fun getPath(path: String): String = path

    @JvmStatic
    fun decode(data: String): String = data

    @JvmStatic
    fun parseObject(text: String?): JSONObject = JSONObject(text ?: "")

    @JvmStatic
    fun optObject(json: JSONObject?, key: String): JSONObject? = json?.optJSONObject(key)

    @JvmStatic
    fun optText(json: JSONObject?, key: String): String? = json?.optString(key)

    @JvmStatic
    fun optStringOr(json: JSONObject?, key: String, def: String): String = json?.optString(key, def) ?: def

    @JvmStatic
    fun optLong(json: JSONObject?, key: String, def: Long): Long = json?.optLong(key, def) ?: def

    @JvmStatic
    fun optInt(json: JSONObject?, key: String, def: Int): Int = json?.optInt(key, def) ?: def
}
