package com.app.core

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat

/** The installed version of a package. */
object AppUtils {
    @JvmStatic
    fun getVersionName(context: Context?, packageName: String?): String = try {
        val ctx = context ?: AppContext.getContext()
        ctx.packageManager.getPackageInfo(packageName ?: ctx.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }
}

// Gates (see MainThreadRunner), in the forms the Kotlin callers use.
fun isAllowedWithPrivacy(context: Context): Boolean = MainThreadRunner.isAllowedWithPrivacy(context)

@JvmName("isAllowedWithPrivacyOf")
fun Context.isAllowedWithPrivacy(): Boolean = MainThreadRunner.isAllowedWithPrivacy(this)

fun getSourceChannel(context: Context): String = MainThreadRunner.getSourceChannel(context)

@JvmName("getSourceChannelOf")
fun Context.getSourceChannel(): String = MainThreadRunner.getSourceChannel(this)

fun isChannelAllowed(context: Context): Boolean = MainThreadRunner.isChannelAllowed(context)

/** While a policy page opened lately still counts, the screens keep to their plain form. */
fun checkPrivacyTimeOut(context: Context): Boolean = MainThreadRunner.isPrivacyLinkValid()

/** The high-value user group that watched long enough ("user_ad_group", set by AnalyticsReporter). */
fun isHighFlagSet(): Boolean = SettingsStore.getBoolean("user_ad_group", false)

// Threads and toasts.
inline fun <T> runSafely(block: () -> T): T? = try {
    block()
} catch (e: Throwable) {
    e.printStackTrace()
    null
}

fun runDelayed(delayMillis: Long, block: () -> Unit) = ThreadUtils.postDelayed(block, delayMillis)

fun runOnMainThread(block: () -> Unit) = ThreadUtils.runOnMainThread(block)

fun showToast(msg: String?, duration: Int = Toast.LENGTH_SHORT) = ToastUtil.show(null, msg, duration)

fun String.showToast() = ToastUtil.show(this)

// Views and permissions.
fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Refused for good: not granted, asked before (the permission dialog's "hasRequest..." mark) and
 * the system shows no rationale any more, so only the settings page can grant it.
 */
fun isLocationPermissionDenied(activity: Activity): Boolean =
    isDeniedForGood(activity, PermissionHelper.locationPermissions, "hasRequestLocation")

fun isWriteStoragePermissionDenied(activity: Activity): Boolean =
    isDeniedForGood(activity, PermissionHelper.storagePermissions, "hasRequestStorage")

private fun isDeniedForGood(activity: Activity, permissions: Array<String>, askedFlag: String): Boolean =
    !PermissionHelper.checkPermissions(activity, permissions) && SettingsStore.getFlag(askedFlag) &&
        permissions.none { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
