package com.app.core

import android.app.Activity
import android.provider.Settings
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

/**
 * The system font scale as the font screens see it: writes go through FontScaleUtil, and every
 * written value reaches the observers.
 */
class FontViewModel : ViewModel() {
    val fontScale = MutableLiveData<Float>()

    fun observeFontScale(owner: LifecycleOwner, observer: Observer<Float>) {
        fontScale.observe(owner, observer)
    }

    companion object {
        val instance by lazy { FontViewModel() }

        fun setFontScale(activity: Activity, scale: Float) {
            FontScaleUtil.applyFontScale(activity, scale)
        }

        /** True while the system font scale differs from the default 1.0. */
        fun isFontScaleModified(): Boolean =
            Settings.System.getFloat(AppContextHolder.get().contentResolver, Settings.System.FONT_SCALE, 1f) != 1f
    }
}
