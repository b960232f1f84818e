/*
 * Blinks the torch and the screen background by switching them every 500 ms. A Timer thread flips
 * flashState between 0 and 1 and posts it as a Message. The Handler is built while the activity is
 * constructed on the main thread, so it handles those messages there. It turns the torch on with a
 * red background for 1 and off with a white background for 0. onDestroy cancels the timer, drops
 * queued messages and then turns the torch off, so queued toggles are discarded before the final
 * off.
 */
package com.ll.tools.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.Camera
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.ll.tools.databinding.ActivitySosBinding
import com.zt.base.ui.base.BaseActivity
import java.util.Timer
import java.util.TimerTask

class SosActivity : BaseActivity() {
    private var binding: ActivitySosBinding? = null
    private var camera: Camera? = null
    private var cameraParameters: Camera.Parameters? = null
    private lateinit var mTimer: Timer
    private lateinit var mTimerTask: TimerTask
    /**
     * Written only by the timer task. The first run flips it from 0 to 1, so flashing starts with
     * the torch on.
     */
    private var flashState: Int = 0
    private var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    setTorch(false)
                    binding?.container?.setBackgroundColor(Color.WHITE)
                }
                1 -> {
                    setTorch(true)
                    binding?.container?.setBackgroundColor(Color.RED)
                }
            }
        }
    }

    private fun startFlashing() {
        scheduleFlashing()
    }

    private fun scheduleFlashing() {
        mTimerTask = object : TimerTask() {
            override fun run() {
                val message = Message()
                flashState = if (flashState == 0) 1 else 0
                message.what = flashState
                handler.sendMessage(message)
            }
        }
        mTimer = Timer()
        // A delay of 0 and a period of 500 ms give 500 ms on and 500 ms off, a one-second cycle.
        mTimer.schedule(mTimerTask, 0, 500)
    }
    private fun setTorch(open: Boolean) {
        try {
            val cameraManager = getSystemService(CAMERA_SERVICE) as CameraManager
            //调用CameraManager的setTorchMode方法实现开光的打开和关闭
            cameraManager.setTorchMode("0", open)
        } catch (e: Exception) {
            // Failures are only logged, so without a usable torch the background keeps alternating
            // on its own.
            e.printStackTrace()
        }
    }

    companion object {
        fun createIntent(context: Context?): Intent {
            return Intent(context, SosActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySosBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        startFlashing()
    }

    override fun onDestroy() {
        super.onDestroy()
        mTimer.cancel()
        handler.removeCallbacksAndMessages(null)
        setTorch(false)
    }
}
