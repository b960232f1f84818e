/*
 * Requests Android runtime permissions and reports the outcome through one stored callback, and
 * also checks granted permissions, location services and write-settings access. requestPermissions
 * stores the callback and asks the system only for permissions not yet granted; if none are
 * missing it answers at once. The hosting activity must forward its onRequestPermissionsResult
 * here, which re-checks each permission and calls the stored callback. Since the callback and
 * flags live in this single object, a new request replaces any pending one.
 */
package com.app.core

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.zt.base.ui.base.BaseActivity

/**
 * desc   : 权限申请工具
 */
object PermissionHelper {
    /**
     * Results carrying any other request code are ignored by onRequestPermissionsResult.
     */
    private val REQUEST_CODE = 100
    /**
     * Set by requestPermissions and read when results arrive; only release or an immediate answer
     * clears it.
     */
    private var callback: PermissionsResultCallback? = null
    /**
     * Becomes true only when the system dialog is asked for in the current request; passed to
     * onResult as isRequst.
     */
    private var requested: Boolean = false
    /**
     * Set to false only when a request finds everything already granted; nothing here sets it back
     * to true.
     */
    var needsRequest: Boolean = true

    var locationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    var storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Drops the stored callback, so results arriving afterwards reach no one.
     */
    fun release() {
        callback = null
    }

    /**
     * 判断是否支持鸿蒙
     */
    fun isOpenHarmony(): Boolean {
        // Detection rests only on whether this class can be loaded; any exception while loading
        // counts as absent.
        return try {
            Class.forName("ohos.utils.system.SystemCapability")
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 申请权限
     *
     * @param necessary         need
     * @param permissionsResult callback
     */
    @SuppressLint("WrongConstant")
    fun requestPermissions(
        context: Activity,
        necessary: Array<String>,
        permissionsResult: PermissionsResultCallback
    ) {
        // Reset for each request; it turns true only if the system has to be asked.
        requested = false
        callback = permissionsResult
        // Keeps only the missing permissions, e.g. with coarse granted and fine denied, only fine
        // is sent to the system.
        val existPermissions = arrayListOf<String>()
        necessary.forEach {
            if (ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
                existPermissions.add(it)
            }
        }
        if (existPermissions.isNotEmpty()) {
            requested = true
            // The answer arrives later through the activity's onRequestPermissionsResult, which
            // must forward it here.
            ActivityCompat.requestPermissions(
                context,
                existPermissions.toTypedArray(),
                REQUEST_CODE
            )
        } else {
            // Nothing to ask: the callback is cleared first, then answered synchronously with
            // requested false and the full necessary array.
            needsRequest = false
            callback = null
            permissionsResult.onResult(requested, necessary)
        }
    }

    /**
     * onRequestPermissionsResult
     */
    @SuppressLint("WrongConstant")
    fun onRequestPermissionsResult(
        context: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Grant state is read again from the system, not from grantResults.
        val existPermissions = arrayListOf<String>()
        if (REQUEST_CODE == requestCode) {
            permissions.forEach {
                if (ContextCompat.checkSelfPermission(
                        context,
                        it
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    existPermissions.add(it)
                } else if (it == Manifest.permission.READ_PHONE_STATE) {
                    // no extra handling for a granted READ_PHONE_STATE
                }
            }
            // onResult gets the permissions array passed in; the callback stays stored after
            // either branch.
            if (existPermissions.isEmpty()) {
                callback?.onResult(requested, permissions)
            } else {
                callback?.onPermissionsDenied(existPermissions)
            }
        }
    }

    /** The same request for callers that only need to know whether all were granted. */
    fun requestPermissions(context: Activity, necessary: Array<String>, granted: (Boolean) -> Unit) =
        requestPermissions(context, necessary, object : PermissionsResultCallback {
            // Any full grant, immediate or after the dialog, maps to true; any remaining denial
            // maps to false.
            override fun onResult(isRequst: Boolean, permissions: Array<out String>) = granted(true)
            override fun onPermissionsDenied(permissions: List<String>) = granted(false)
        })

    /**
     * onResult fires when every checked permission is granted, onPermissionsDenied with those
     * still missing.
     */
    interface PermissionsResultCallback {
        fun onResult(isRequst: Boolean, permissions: Array<out String>)
        /**
         * 拒绝授权
         *
         * @param permissions
         */
        fun onPermissionsDenied(permissions: List<String>)
    }

    fun shouldShowRationale(context: Activity, permissions: List<String>): Boolean {
        // The return leaves the whole function on the first element, so only the first permission
        // decides; an empty list gives true.
        permissions.forEach {
            return ActivityCompat.shouldShowRequestPermissionRationale(context, it)
        }
        return true
    }

    /**
     * True when either the GPS or the network provider is enabled; exceptions from the system
     * service reach the caller.
     */
    fun checkLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gpsProvider || networkProvider
    }

    @SuppressLint("WrongConstant")
    fun checkAllGranted(context: Context, permissions: Array<out String>, func: (Boolean) -> Unit) {
        // PermissionChecker can also report an app-op denial, which counts as not granted here; an
        // empty array gives true.
        var result = true
        if (permissions.isNotEmpty()) {
            permissions.forEach {
                if (PermissionChecker.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
                    result = false
                }
            }
        }
        func.invoke(result)
    }

    @SuppressLint("WrongConstant")
    fun checkGrantedOnce(context: Context, permissions: Array<out String>, func: (Boolean) -> Unit) {
        // Same rule as checkAllGranted: a single missing permission makes the result false.
        var result = true
        if (permissions.isNotEmpty()) {
            permissions.forEach {
                if (PermissionChecker.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
                    result = false
                }
            }
        }
        func.invoke(result)
    }

    @SuppressLint("WrongConstant")
    fun checkPermissions(context: Context, permissions: Array<out String>): Boolean {
        // Returning form of the same check; e.g. coarse granted with fine denied returns false.
        var result = true
        if (permissions.isNotEmpty()) {
            permissions.forEach {
                if (PermissionChecker.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
                    result = false
                }
            }
        }
        return result
    }

    /**
     * 检查定位服务是否开启
     *
     * @return 定位服务是否开启
     */
    fun isLocationEnabled(context: Context): Boolean {
        // Any exception, from the service lookup, the cast or the provider query, yields false.
        return try {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            gpsProvider || networkProvider
        } catch (e: Exception) {
            false
        }
    }

    /** The app may change system settings (the font size needs it). */
    fun hasPermission(context: Context): Boolean = Settings.System.canWrite(context)

    /** Opens the system page that grants changing system settings; the listener gets its result. */
    fun requestPermission(activity: Activity?, listener: BaseActivity.ActivityResultListener) {
        // A null activity returns before any intent is built; the package URI points the settings
        // page at this app.
        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + (activity ?: return).packageName))
        // Only BaseActivity's overload takes the listener; other activities start the page without
        // it.
        if (activity is BaseActivity) activity.startActivityForResult(intent, WRITE_SETTINGS_CODE, listener)
        else activity.startActivityForResult(intent, WRITE_SETTINGS_CODE)
    }

    /**
     * Distinct from REQUEST_CODE, which is used for runtime permissions.
     */
    private const val WRITE_SETTINGS_CODE = 101
}
