/*
 * Scales dp by the display density and adds 0.5 before truncating. For example, 10dp at density
 * 2.625 gives 26.75, which becomes 26. A null context uses the app context.
 */
package com.app.core

import android.content.Context

/** dp to pixels, rounded. */
object DensityUtils {
    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int =
        (dp * (context ?: AppContext.getContext()).resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(dp: Float): Int = dpToPx(null, dp)
}
