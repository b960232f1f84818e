package com.app.core

import android.content.Context
import android.content.res.Resources

/** Same screen sizes under the names their Kotlin callers use. */
typealias DisplayUtil = ScreenUtils
typealias ScreenMetrics = ScreenUtils
typealias ScreenSize = ScreenUtils

/** Screen size in pixels. */
object ScreenUtils {
    private fun metrics(context: Context?) =
        (context ?: AppContext.getContext()).resources?.displayMetrics ?: Resources.getSystem().displayMetrics

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = metrics(context).widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = metrics(context).heightPixels

    @JvmStatic
    fun getScreenWidth(): Int = getScreenWidth(null)

    fun screenWidth(context: Context?): Int = getScreenWidth(context)

    fun widthOf(context: Context?): Int = getScreenWidth(context)

    fun heightOf(context: Context?): Int = getScreenHeight(context)
}

/** A screen size as the similar-photo list's proportional layout sizes take it: pixels, as layout params are. */
fun scale(context: Context?, px: Int): Float = px.toFloat()
