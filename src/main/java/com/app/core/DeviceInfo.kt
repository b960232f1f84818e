package com.app.core

import android.provider.Settings

/** Identity of this device as the config request sends it. */
object DeviceInfo {
    /** The Android ID, or "" where the system has none. */
    val id: String
        get() = Settings.Secure.getString(AppContextHolder.get().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
