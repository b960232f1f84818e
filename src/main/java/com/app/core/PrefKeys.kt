package com.app.core

import android.Manifest

/** Names of the values the app keeps in [SettingsStore], and the permissions the start asks for. */
object PrefKeys {
    /** Consent to the user agreement and privacy policy: set by both protocol dialogs, read by the splash. */
    const val agreementKey = "protocol_agreed"
    const val protocolAgreed = agreementKey
    fun agreedProtocolKey() = agreementKey

    /** The start's permission request has been made once. */
    const val permissionKey = "permission_requested"

    val permissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    fun tabsKey() = "config_tabs"
    fun idKey() = "config_id"
    fun durationKey() = "config_req_duration"
    /** The shortest interval between two config requests (30 minutes). */
    fun durationDefault() = 1_800_000L
    fun lastUpdateKey() = "config_last_update"
    fun configKey() = "config_response"
    fun exitWarningKey() = "exit_warning"
    fun customFontScaleKey() = "font_size_percent"
    fun showSplashKey() = "show_hot_splash"
}
