package com.app.core

import android.content.Context
import org.json.JSONObject

/** Holds the app config last loaded (from the server or its cached copy) for the parts of the app that read it. */
object ConfigLoader {
    @Volatile
    private var config: JSONObject? = null

    /** Keeps [json] as the config; [merge] adds its keys to the current config instead of replacing it. */
    @JvmStatic
    fun save(json: JSONObject, merge: Boolean) {
        val current = config
        config = if (merge && current != null) current.also { c -> json.keys().forEach { c.put(it, json.get(it)) } } else json
    }

    /** The section [name] of the config (the ad SDK's local config), or null when there is none. */
    @JvmStatic
    fun loadConfig(context: Context, name: String): JSONObject? = config?.optJSONObject(name)
}
