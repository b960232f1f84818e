package com.app.core

/**
 * Analytics event names of the font screens.
 */
object EventNames {
    fun fontSizeSet() = "font_size_set_"

    fun fontSizeEventPrefix() = "font_size_"

    fun autoFontSizeEvent() = "auto_font_size_click"

    fun refuseClick() = "write_settings_refuse_click"

    fun allowClick() = "write_settings_allow_click"
}
