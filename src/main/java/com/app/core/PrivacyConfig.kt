package com.app.core

/**
 * Preference keys of the font screens. The custom size is the one the font list reads back
 * (PrefKeys.customFontScaleKey), so a size picked in the custom dialog shows up there.
 */
object PrivacyConfig {
    fun fontSizeKey() = PrefKeys.customFontScaleKey()

    fun fontSetKnownKey() = "font_set_known"
}
