/*
 * Dialog asking for a permission through PermissionHelper, built on BaseDialog with its own layout
 * and a 0.8 dim. Refuse logs an event and closes the dialog. Allow starts the request, logs an
 * event and closes at once; the result arrives later through permissionCallBack.
 */
package com.ll.tools.ui.dialog

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.ll.tools.R
import com.app.core.EventNames
import com.app.core.EventTracker
import com.app.core.PermissionHelper
import com.zt.base.ui.base.BaseActivity

class PermissionSettingDialog(
    context: Activity?,
    var permissionCallBack: (authorized: Boolean) -> Unit
) : BaseDialog(context) {

    var refuseButton: TextView? = null
    var allowButton: TextView? = null

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_permission_setting_layout
    }

    override fun initViews() {
        // BaseDialog calls initViews before initListeners, so both buttons are looked up before
        // listeners attach. A missing id leaves that button null and without a listener.
        refuseButton = findViewById(R.id.tv_btn_refuse)
        allowButton = findViewById(R.id.tv_btn_allow)
    }

    override fun initData() {}

    override fun initListeners() {
        refuseButton?.setOnClickListener {
            EventTracker.onEvent(EventNames.refuseClick(), hostActivity)
            dismiss()
        }
        allowButton?.setOnClickListener {
            PermissionHelper.requestPermission(hostActivity, object : BaseActivity.ActivityResultListener {
                override fun onActivityResult(
                    activity: BaseActivity,
                    requestCode: Int,
                    resultCode: Int,
                    data: Intent?
                ) {
                    // Authorized means the result code was RESULT_OK; the request code and data
                    // are not used.
                    permissionCallBack?.invoke(resultCode == Activity.RESULT_OK)
                }
            })
            EventTracker.onEvent(EventNames.allowClick(), hostActivity)
            // The dialog closes without waiting for the permission result.
            dismiss()
        }
    }

}
