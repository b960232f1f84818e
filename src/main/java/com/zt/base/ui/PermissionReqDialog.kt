/*
 * A non-cancelable dialog lists the location and storage permission groups selected by the bits of
 * permission that are still missing, and its turn-on button either requests them at runtime or
 * opens the app's system settings page. On creation, setupViews fills the title and asks
 * PermissionHelper about each group; the callbacks hide rows already granted and record the grant
 * flags. The click handler reads those flags, builds the permission array and a PrefsStore key,
 * and optionally calls func after a runtime request. The handler dismisses the dialog on every
 * path.
 */
package com.zt.base.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.core.app.ActivityCompat
import com.app.core.PermissionHelper
import com.app.core.PrefsStore
import com.app.core.isLocationPermissionDenied
import com.app.core.isWriteStoragePermissionDenied
import com.app.core.setVisibleOrGone
import com.zt.base.R
import com.zt.base.databinding.DialogPermissionReqBinding

class PermissionReqDialog(
    val permission: Int,
    val context: Activity,
    val title: String = "请授权APP获取以下权限",
    val reqCode: Int = 88,
    theme: Int = R.style.DialogAnim,
    var func: (() -> Unit)? = null
) : AppCompatDialog(context, theme) {

    /**
     * Written only by a callback whose group is selected in permission; if either this flag or
     * storageGranted is true, the turn-on handler skips the runtime request and opens settings
     * instead.
     */
    private var locationGranted: Boolean = false
    private var storageGranted: Boolean = false

    // 通过反射创建绑定并设置为内容视图
    val binding: DialogPermissionReqBinding by lazy {
        (DialogPermissionReqBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as DialogPermissionReqBinding).also {
            setContentView(it.root)
        }
    }

    private fun openAppSettings() {
        val uri = Uri.parse("package:${context.packageName}")
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
        // Request code 100 comes back to the host Activity's onActivityResult, not to this dialog.
        context.startActivityForResult(intent, 100)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches do not close it, so only ivClose or tvTurnOn can
        // dismiss it.
        setCancelable(false)
        setupViews()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)

        window?.let {
            val attributes = it.attributes
            attributes.dimAmount = getDimAmount()
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.decorView.setPadding(0, 0, 0, 0)
            it.attributes = attributes
        }
    }

    private fun getDimAmount(): Float {
        return 0.5f
    }

    fun setupViews() {
        binding.tvTitle.text = title

        PermissionHelper.checkAllGranted(
            context,
            PermissionHelper.locationPermissions
        ) {
            // Bit test: permission = 3 selects both groups, while permission = 2 selects only
            // storage.
            if ((permission and TYPE_LOCATION) == TYPE_LOCATION) {
                binding.location.setVisibleOrGone(!it)
                locationGranted = it
            }
        }

        PermissionHelper.checkAllGranted(
            context,
            PermissionHelper.storagePermissions
        ) {
            if ((permission and TYPE_STORAGE) == TYPE_STORAGE) {
                binding.storage.setVisibleOrGone(!it)
                storageGranted = it
            }
        }

        binding.ivClose.setOnClickListener { view ->
            view.isClickable = false
            // The button stays unclickable for one second so that repeated taps during dismissal
            // are ignored.
            dismiss()
            view.postDelayed({ view.isClickable = true }, 1000)
        }
        binding.tvTurnOn.setOnClickListener { view ->
            view.isClickable = false
            var shouldRequestPermission = true
            var permissions: Array<String> = PermissionHelper.locationPermissions
            var checkType = ""

            if (locationGranted || storageGranted) {
                shouldRequestPermission = false
            }

            if ((permission and TYPE_LOCATION) == TYPE_LOCATION) {
                permissions = PermissionHelper.locationPermissions
                checkType = "hasRequestLocation"
            }

            // With both bits set, permissions becomes location plus storage and checkType stays
            // "hasRequestLocation", so only that key is recorded.
            if ((permission and TYPE_STORAGE) == TYPE_STORAGE) {
                permissions = if (checkType.isEmpty()) PermissionHelper.storagePermissions
                else permissions + PermissionHelper.storagePermissions
                if (checkType.isEmpty()) checkType = "hasRequestStorage"
            }

            if (PermissionHelper.isOpenHarmony()) {
                if (shouldRequestPermission) {
                    // On OpenHarmony, the direct request happens once per key, and later taps go
                    // to settings.
                    if (!PrefsStore.getFlag(checkType)) {//只直接请求一次并记录标识，之后跳转系统设置页面
                        PrefsStore.setFlag(checkType, true)
                        ActivityCompat.requestPermissions(context, permissions, reqCode)
                        func?.invoke()
                    }else{
                        openAppSettings()
                    }
                } else {
                    openAppSettings()
                }
            } else {
                if (shouldRequestPermission) {
                    // The settings page is opened only when both helpers report a denial;
                    // otherwise the request is made and the key is recorded.
                    if (isLocationPermissionDenied(context) && isWriteStoragePermissionDenied(context)) {
                        openAppSettings()
                    } else {
                        PrefsStore.setFlag(checkType, true)
                        ActivityCompat.requestPermissions(context, permissions, reqCode)
                        func?.invoke()
                    }
                } else {
                    openAppSettings()
                }
            }

            dismiss()
            view.postDelayed({ view.isClickable = true }, 1000)
        }
    }

    companion object {
        const val TYPE_LOCATION = 0x1
        /**
         * The value is 2, so it can be combined with TYPE_LOCATION using or.
         */
        const val TYPE_STORAGE = 0x1 shl 1
    }
}
