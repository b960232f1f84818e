/*
 * Shows a live back-camera preview with buttons that step the zoom in and out. onCreate binds the
 * layout, asks for the camera permission and sets up the controls. Once permission is granted, the
 * camera provider future is resolved on the main thread and bindPreview attaches a Preview to this
 * activity's lifecycle, storing camera, cameraInfo and cameraControl. zoomBy reads those fields,
 * so zoom clicks do nothing until binding has finished. If permission is denied, a message is
 * shown and the screen closes.
 */
package com.pelvitec.tools.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.r8.ToastUtil
import com.r8.ActivityZoomBinding
import com.r8.BaseActivity
import com.r8.PermissionHelper
import java.util.concurrent.ExecutionException

class ZoomActivity : BaseActivity() {

    private var binding: ActivityZoomBinding? = null
    /**
     * These stay null until bindPreview succeeds; zoomBy returns early while cameraInfo or
     * cameraControl is null.
     */
    private var camera: Camera?=null
    private var cameraInfo: CameraInfo?=null
    private var cameraControl: CameraControl?=null

    private fun initControls() {
        binding?.let {
            it.titleBar?.let {
                it.title?.text = "放大镜"
            }
        }
        binding?.titleBar?.back?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Block repeated clicks for a second after going back
                v?.isClickable = false
                onBackPressed()
                // The back button is re-enabled after 1000 ms, so repeated taps in that window are
                // ignored.
                v?.postDelayed({
                    v.isClickable = true
                }, 1000)

            }

        })
        binding?.zoomIn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                zoomBy(0.4f)
            }

        })
        binding?.zoomOut?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                zoomBy(-0.4f)
            }

        })
    }

    /**
     * Returns silently if the binding is gone; unbindAll clears any use cases bound earlier so
     * this preview is the only one on the camera.
     */
    private fun bindPreview(cameraProvider: ProcessCameraProvider) {
        val previewView = binding?.previewView ?: return
        cameraProvider.unbindAll()

        previewView.implementationMode = PreviewView.ImplementationMode.SURFACE_VIEW

        val preview = Preview.Builder()
            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
            .setTargetRotation(previewView.display.rotation)
            .build()

        val cameraSelector = CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()

        preview.setSurfaceProvider(previewView.previewSurfaceProvider)

        // Binding to this activity's lifecycle makes CameraX open and close the camera as the
        // activity starts and stops.
        camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview)
        cameraControl = camera?.cameraControl
        cameraInfo = camera?.cameraInfo

    }

    private fun initCameraProvider() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(Runnable {
            // Failures are only logged, leaving a blank preview and null camera fields, so zoom
            // clicks stay inert.
            try {
                val cameraProvider = cameraProviderFuture.get() as ProcessCameraProvider
                bindPreview(cameraProvider)
            } catch (e: ExecutionException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Steps the zoom ratio by value and clamps it to the camera's range, showing a message at
     * either limit. Example: ratio 1.0 plus 0.4 gives 1.4; if the max is 1.2 it is clamped to 1.2.
     * With no zoom state yet, all three reads default to 0f, so 0.4 is clamped to 0 and nothing is
     * sent.
     */
    private fun zoomBy(value: Float) {
        val cInfo = cameraInfo ?: return
        val cControl = cameraControl ?:return
        val zoomState = cInfo.zoomState
        val currentZoomRatio = zoomState.value?.zoomRatio ?: 0f
        val minZoomRatio = zoomState.value?.minZoomRatio ?: 0f
        var max = zoomState.value?.maxZoomRatio ?: 0f
        var current = currentZoomRatio + value
        if (current > max) {
            current = max
            ToastUtil.show(applicationContext,"已经缩放到最大")
        }
        if (current < minZoomRatio) {
            current = minZoomRatio
            ToastUtil.show(applicationContext,"已经缩放到最小")

        }
        // setZoomRatio is only called when the clamped ratio differs from the current one, so a
        // tap at a limit just shows the message.
        if (currentZoomRatio != current) {
            cControl.setZoomRatio(current)
        }
    }

    private fun requestCameraPermission() {
        PermissionHelper.instance.request(this, arrayOf(Manifest.permission.CAMERA), object : PermissionHelper.PermissionCallback {
            override fun onGranted(isRequst: Boolean, permissions: Array<String>) {
                // Posting delays camera setup until the preview view has been laid out and has a
                // display for bindPreview to read.
                binding?.previewView?.post {
                    initCameraProvider()
                }
            }

            override fun onDenied(permissions: List<String>) {
                ToastUtil.show(this@ZoomActivity, "请打开相机权限，再重试")
                finish()
            }
        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ffBinding = ActivityZoomBinding.inflate(layoutInflater)
        setContentView(ffBinding.root)
        binding = ffBinding
        requestCameraPermission()
        initControls()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared permission helper when this screen is destroyed.
        PermissionHelper.instance.release()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the system's permission result to the helper that made the request in
        // requestCameraPermission.
        PermissionHelper.instance.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }


    companion object {

        /**
         * Builds an explicit intent for opening this screen; it adds no extras.
         */
        fun createIntent(context: Context?): Intent {
            return Intent(context, ZoomActivity::class.java)
        }

    }
}
