package com.app.core

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Same store under the names its Kotlin callers use. */
typealias PrefsStore = SettingsStore
typealias AppPrefs = SettingsStore

/**
 * The app's key-value store (one private preferences file). Plain values keep their type;
 * objects and lists are stored as JSON.
 */
object SettingsStore {
    @JvmField
    val instance: SettingsStore = this

    private val gson = Gson()

    private val prefs: SharedPreferences
        get() = AppContext.getContext().getSharedPreferences("app_store", Context.MODE_PRIVATE)

    /** Stores String, Int, Long, Boolean, Float or Double as such, anything else as JSON; null removes. */
    fun put(key: String, value: Any?) {
        val e = prefs.edit()
        when (value) {
            null -> e.remove(key)
            is String -> e.putString(key, value)
            is Int -> e.putInt(key, value)
            is Long -> e.putLong(key, value)
            is Boolean -> e.putBoolean(key, value)
            is Float -> e.putFloat(key, value)
            is Double -> e.putString(key, value.toString())
            else -> e.putString(key, gson.toJson(value))
        }
        e.apply()
    }

    fun putBoolean(key: String, value: Boolean) = put(key, value)
    fun putLong(key: String, value: Long) = put(key, value)
    fun <T> putObject(key: String, value: T?) = put(key, value)
    fun <T> putList(key: String, list: T?) = put(key, list)

    fun getBoolean(key: String, def: Boolean): Boolean = read(key, def) { prefs.getBoolean(key, def) }
    fun getInt(key: String, def: Int): Int = read(key, def) { prefs.getInt(key, def) }
    fun getLong(key: String, def: Long): Long = read(key, def) { prefs.getLong(key, def) }
    fun getString(key: String, def: String): String = read(key, def) { prefs.getString(key, def) ?: def }

    /** A one-time mark, false until [setFlag] sets it. */
    fun getFlag(key: String): Boolean = getBoolean(key, false)
    fun setFlag(key: String, value: Boolean) = put(key, value)

    fun <T> getObject(key: String, clazz: Class<out T>): T? {
        val json = read(key, null) { prefs.getString(key, null) } ?: return null
        return try { gson.fromJson(json, clazz) } catch (e: Exception) { null }
    }

    fun getStringList(key: String): MutableList<String> {
        val json = read(key, null) { prefs.getString(key, null) } ?: return mutableListOf()
        return try {
            gson.fromJson<MutableList<String>>(json, object : TypeToken<MutableList<String>>() {}.type) ?: mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    fun remove(key: String) = prefs.edit().remove(key).apply()

    /** A value stored under another type reads as the default. */
    private inline fun <T> read(key: String, def: T, get: () -> T): T =
        try { get() } catch (e: ClassCastException) { def }
}
