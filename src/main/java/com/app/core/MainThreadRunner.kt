package com.app.core

import android.content.Context
import android.content.pm.PackageManager
import android.os.SystemClock

/**
 * The app's mode gates and small main-thread helpers.
 *
 * - Install channel: the manifest's UMENG_CHANNEL meta-data; source channel: the one the start's
 *   channel request stored ("src_channel"), else the install channel.
 * - Forced pass: the config server's "force_pass" flag (stored by the config code); while it is set
 *   the app keeps ads off and device ids unused.
 * - Privacy link: a policy page opened ("privacy_link_status"/"privacy_link_stamp") counts for the
 *   config's "pm_times" minutes (5 to 60, 5 by default).
 */
object MainThreadRunner {
    private const val MINUTE = 60_000L

    @JvmStatic
    fun getChannel(context: Context): String = try {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        info.metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun getSourceChannel(context: Context): String =
        SettingsStore.getString("src_channel", "").ifEmpty { getChannel(context) }

    /** A store channel, which keeps to the plain tools. */
    @JvmStatic
    fun isChannelAllowed(context: Context): Boolean = getSourceChannel(context).contains("store")

    @JvmStatic
    fun isGmStateValid(): Boolean = SettingsStore.getBoolean("force_pass", false)

    @JvmStatic
    fun isAllowedWithPrivacy(context: Context): Boolean = isGmStateValid()

    @JvmStatic
    fun isPrivacyLinkValid(): Boolean {
        if (!SettingsStore.getBoolean("privacy_link_status", false)) return false
        val since = SystemClock.elapsedRealtime() - SettingsStore.getLong("privacy_link_stamp", 0L)
        return since >= 0 && since < SettingsStore.getInt("pm_times", 5).coerceIn(5, 60) * MINUTE
    }

    @JvmStatic
    fun runSafely(block: () -> Unit) {
        com.app.core.runSafely(block)
    }

    @JvmStatic
    fun runDelayed(delayMillis: Long, block: () -> Unit) = ThreadUtils.postDelayed(block, delayMillis)

    @JvmStatic
    fun showToast(msg: String?) = ToastUtil.show(msg)
}
