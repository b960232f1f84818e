package com.app.core

import android.app.Activity
import android.provider.Settings

object FontScaleUtil {
    /**
     * Writes the system font scale (needs the WRITE_SETTINGS grant) and hands the new value to
     * the font observers.
     */
    fun applyFontScale(activity: Activity, scale: Float) {
        Settings.System.putFloat(activity.contentResolver, Settings.System.FONT_SCALE, scale)
        FontViewModel.instance.fontScale.value = scale
    }
}
