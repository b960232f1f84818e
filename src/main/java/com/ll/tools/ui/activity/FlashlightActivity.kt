/*
 * Switches the device torch on and off from one switch and mirrors that state in the layout. The
 * switch's tag holds the current on/off Boolean. initViews seeds the tag through
 * updateViews(false), so that call must run before the click handler casts the tag to Boolean.
 * Each click inverts the value, asks CameraManager to change the torch, and flips the value back
 * if that throws, so the views keep showing the unchanged state. Destroying the activity switches
 * the torch off.
 */
package com.ll.tools.ui.activity

import android.content.Context
import android.content.Intent
import android.hardware.Camera
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.view.View
import com.ll.tools.databinding.ActivityFlashlightBinding
import com.zt.base.ui.base.BaseActivity

class FlashlightActivity : BaseActivity() {
    private var binding: ActivityFlashlightBinding? = null
    private var camera: Camera? = null
    private var cameraParameters: Camera.Parameters? = null

    companion object {
        fun createIntent(context: Context?): Intent {
            return Intent(context, FlashlightActivity::class.java)
        }
    }

    private fun initViews() {
        binding?.titleBar?.titleText?.text = "手电筒"
        binding?.titleBar?.backButton?.setOnClickListener{
            // Disabling the button for one second stops repeated taps from calling onBackPressed
            // more than once.
            it.isClickable = false
            onBackPressed()
            it.postDelayed({ it.isClickable = true }, 1000)
        }
        updateViews(false)
        binding?.torchSwitch?.setOnClickListener {
            it.isClickable = false
            var open = !(binding?.torchSwitch?.tag as Boolean)
            try {
                setTorch(open)
            } catch (e: Exception) {
                open = !open
            } finally {
                updateViews(open)
            }
            // The 200 ms lockout spaces out torch requests when the switch is tapped quickly.
            it.postDelayed({ it.isClickable = true }, 200)
        }
    }

    private fun updateViews(open: Boolean) {
        binding?.torchSwitch?.tag = open
        binding?.torchLayout?.isSelected = open
        binding?.torchSwitch?.isSelected = open
        binding?.torchIcon?.visibility = if (open) View.VISIBLE else View.INVISIBLE
    }

    private fun setTorch(open: Boolean) {
        //1.获取CameraManager实例
        val cameraManager = getSystemService(CAMERA_SERVICE) as CameraManager
        //2.调用CameraManager的setTorchMode方法实现开光的打开和关闭
        cameraManager.setTorchMode("0", open)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFlashlightBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from turning the torch off during teardown is ignored.
        try {
            setTorch(false)
        } catch (e: Exception) {
        }
    }
}
