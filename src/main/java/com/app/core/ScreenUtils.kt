package com.app.core

import android.content.Context
import android.content.res.Resources

/** Same screen sizes under the names their Kotlin callers use. */
typealias DisplayUtil = ScreenUtils
typealias ScreenMetrics = ScreenUtils
typealias ScreenSize = ScreenUtils

/** Screen size in pixels, and pixel to dp conversion. */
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

    @JvmStatic
    fun px2dp(context: Context?, px: Int): Float = px / metrics(context).density
}

/** Pixels to dp. */
fun scale(context: Context?, px: Int): Float = ScreenUtils.px2dp(context, px)
