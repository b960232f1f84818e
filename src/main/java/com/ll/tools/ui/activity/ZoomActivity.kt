/*
 * Shows a live back-camera preview and lets the user step its zoom ratio up or down with two
 * buttons. onCreate inflates the layout, requests camera permission and wires the buttons. Once
 * permission is granted, startCamera waits for the camera provider on the main thread. bindPreview
 * then binds a 4:3 preview to the activity lifecycle and keeps the camera's control and info
 * objects. zoomBy reads the zoom state from the info object and writes a clamped ratio through the
 * control, so zoom clicks do nothing until binding has finished.
 */
package com.ll.tools.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.app.core.PermissionHelper
import com.app.core.ToastUtils
import com.ll.tools.databinding.ActivityZoomBinding
import com.zt.base.ui.base.BaseActivity
import java.util.concurrent.ExecutionException

class ZoomActivity : BaseActivity() {

    private var binding: ActivityZoomBinding? = null
    private var camera: Camera? = null
    /**
     * Set together with cameraInfo by bindPreview. Both stay null until the camera is bound, and
     * zoomBy returns early while either is null.
     */
    private var cameraControl: CameraControl? = null
    private var cameraInfo: CameraInfo? = null

    companion object {
        fun newIntent(context: Context?): Intent {
            val intent = Intent(context, ZoomActivity::class.java)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityZoomBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        requestCameraPermission()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        PermissionHelper.release()
    }

    private fun initViews() {
        binding?.titleBar?.titleText?.text = "放大镜"
        binding?.titleBar?.backButton?.setOnClickListener {
            // 1 秒内禁止重复点击
            it.isClickable = false;
            onBackPressed()
            it.postDelayed(object : Runnable {
                override fun run() {
                    it.isClickable = true
                }
            }, 1000)
        }

        binding?.zoomInView?.setOnClickListener {
            // Each click moves the ratio by 0.4 in ratio units, for example from 1.0 to 1.4.
            zoomBy(0.4f)
        }

        binding?.zoomOutView?.setOnClickListener {
            zoomBy(-0.4f)
        }
    }

    /**
     * Adds value to the current ratio and clamps the result to the camera's range, showing a toast
     * at either limit. Example: with range 1.0–8.0 and current 7.8, a step of +0.4 gives 8.2,
     * which is clamped to 8.0 and shows the max toast. If the zoom state has no value yet, old,
     * min and max all read as 0, so any step clamps back to 0 and only a toast appears.
     */
    private fun zoomBy(value: Float) {
        val control = cameraControl ?: return
        val info = cameraInfo ?: return
        val state = info.zoomState
        val oldRatio = state?.value?.zoomRatio ?: 0f
        var min = state?.value?.minZoomRatio ?: 0f
        var max = state?.value?.maxZoomRatio ?: 0f
        var result = value + oldRatio
        if (result > max) {
            result = max
            ToastUtils.show(applicationContext, "已经缩放到最大")
        }

        if (result < min) {
            result = min
            ToastUtils.show(applicationContext, "已经缩放到最小")
        }
        // Skips the call when clamping left the ratio unchanged, as happens on repeated clicks at
        // a limit.
        if (oldRatio != result) {
            control.setZoomRatio(result)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so PermissionHelper can invoke the callback registered in
        // requestCameraPermission.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    private fun requestCameraPermission() {
        PermissionHelper.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA),
            object : PermissionHelper.PermissionsResultCallback {
                override fun onPermissionsDenied(permissions: List<String>) {
                    // The preview cannot run without camera access, so the activity closes.
                    ToastUtils.show(this@ZoomActivity, "请打开相机权限，再重试")
                    finish()
                }

                override fun onResult(isRequst: Boolean, permissions: Array<out String>) {
                    // Posting to the preview view defers startCamera until the view is attached,
                    // so previewView.display used in bindPreview is available.
                    binding?.previewView?.post(object : Runnable {
                        override fun run() {
                            startCamera()
                        }
                    })
                }

            })
    }

    private fun startCamera() {

        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so binding and the writes to the camera fields
        // happen on the UI thread that zoomBy also runs on.
        cameraProviderFuture.addListener(object : Runnable {
            override fun run() {
                try {
                    val cameraProvider = cameraProviderFuture.get()
                    bindPreview(cameraProvider)

                } catch (e: ExecutionException) {
                    e.printStackTrace()
                    // The provider could not be obtained, so the screen is closed rather than left
                    // with a blank preview.
                    ToastUtils.show(this@ZoomActivity, "相机启动失败，请重试")
                    finish()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun bindPreview(cameraProvider: ProcessCameraProvider) {
        var previewView = binding?.previewView ?: return
        // Clears any earlier bindings so a repeated start does not bind a second preview use case.
        cameraProvider.unbindAll()
        previewView.implementationMode = PreviewView.ImplementationMode.PERFORMANCE
        val preview = Preview.Builder()
            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
            .setTargetRotation(previewView.display.rotation)
            .build()
        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()
        preview.setSurfaceProvider(previewView.surfaceProvider)
        // Binding to this activity lets CameraX open and close the camera as the lifecycle starts
        // and stops.
        camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview)
        cameraControl = camera?.cameraControl
        cameraInfo = camera?.cameraInfo
    }
}
