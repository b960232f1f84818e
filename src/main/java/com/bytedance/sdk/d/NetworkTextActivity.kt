/*
 * Runs a Wi-Fi speed test screen where one button toggles between starting a test and aborting it.
 * A GlobalScope job measures ping and download speed and streams each sample into text views, a
 * dashboard dial and a rotating pointer. The upload figure shown is the download sample scaled by
 * a random percentage. The idle and testFinished flags are shared by the click handler, the test
 * callbacks and onDestroy. When the tester reports completion and the test was not aborted, both
 * values go to NetWorkTestCompleteActivity and this screen finishes.
 */
package com.bytedance.sdk.d

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import com.app.core.AdLoader
import com.app.core.AdSlot2
import com.app.core.NetworkUtils2
import com.app.core.PingTester
import com.app.core.SpeedTester
import com.app.core.dependencyContainer
import com.app.core.isAllowedWithPrivacy
import com.app.core.parseDoubleOrDefault
import com.app.core.showToast
import com.bytedance.sdk.d.databinding.ActivityNetworkTextBinding
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @des:无线网络测速界面
 *
 */
class NetworkTextActivity : AacActivity<BaseViewModel>() {
    /**
     * True while no test runs; the click handler reads it to choose between starting and aborting.
     */
    private var idle = true
    private var testJob: Job? = null
    /**
     * True only when the latest click aborted a running test, which tells updateSpeed not to open
     * the result screen.
     */
    private var testFinished = false
    val decimalFormat = DecimalFormat("#.##")
    override val viewModel: BaseViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        dependencyContainer().scopes.root.get(BaseViewModel::class, null, null)
    }

    // Inflated once, through the binding's static inflate method looked up by reflection
    private val binding by lazy {
        ActivityNetworkTextBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivityNetworkTextBinding
    }

    override val viewBinding: ActivityNetworkTextBinding get() = binding
    override fun initContent(savedInstanceState: Bundle?) {
        viewBinding.titleBar.setTitleText("WiFi测速", "#ffffff")
        viewBinding.titleBar.setTitleBgColor("#00000000")
    }

    override fun onCreateComplete() {
        super.onCreateComplete()
        viewBinding.tvSpeed.setOnClickListener {
            // The button stays unclickable for one second (re-enabled below), so fast repeated
            // taps cannot start and abort in quick succession.
            it.isClickable = false
            if (!NetworkUtils2.isWifiAvailable()) {
                AdLoader.showInterstitial(this, AdSlot2.RESULT)
                "wifi未连接，请在首页尝试免费连接后再进行测速".showToast()
            } else {
                // Read before idle changes: a click that starts a test sets false, a click that
                // aborts sets true.
                testFinished = !idle
                if (idle) {
                    startSpeedTest()
                    viewBinding.tvSpeed.applyConfig(viewBinding.tvSpeed.getConfig().apply {
                        bgColor = Color.parseColor("#00000000")
                        viewBinding.tvSpeed.text = "中止测速"
                        viewBinding.tvSpeed.setTextColor(Color.parseColor("#ffffff"))
                    })
                } else {
                    idle = true
                    // Same shutdown pair as onDestroy: cancel the launched coroutines and call
                    // SpeedTester.stop().
                    testJob?.cancel()
                    SpeedTester.stop()
                    viewBinding.tvSpeed.applyConfig(viewBinding.tvSpeed.getConfig().apply {
                        bgColor = Color.parseColor("#ffffff")
                        viewBinding.tvSpeed.text = "开始测速"
                        viewBinding.tvSpeed.setTextColor(Color.parseColor("#1E81F5"))
                    })
                }
            }
            it.postDelayed({
                it.isClickable = true
            }, 1000)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun startSpeedTest() {
        idle = false
        // The job is not tied to the activity lifecycle, so it is kept in testJob for cancelling;
        // its three children handle ping, download and progress reading.
        testJob = GlobalScope.launch {
            launch {
                PingTester.measure { pingTime ->
                    withContext(Dispatchers.Main) {
                        viewBinding.tvPing.text = "${decimalFormat.format(pingTime)} ms"
                    }
                }
            }

            // runs until download's reset is done, so the progress reader below sees a running test
            launch(start = CoroutineStart.UNDISPATCHED) {
                SpeedTester.download()
            }
            launch {
                SpeedTester.runTest { isFinished, speed ->
                    val speedStr = decimalFormat.format(speed)

                    // The dial gets the two-decimal string parsed back, e.g. 12.3456 becomes
                    // 12.35, falling back to 0.0 if parsing fails.
                    viewBinding.dashBoardView.setProgressNum(speedStr.parseDoubleOrDefault(0.0))
                    viewBinding.imPointer.rotation = toAngle(speed).toFloat()

                    viewBinding.tvDownload.text = "${decimalFormat.format(speed)} Mbps"
                    updateSpeed(isFinished, speed)
                }
            }
        }
    }

    private suspend fun updateSpeed(isFinished: Boolean, speed: Double) {
        withContext(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                // scaleRate draws a new random percentage on each call, so the upload text can
                // change between samples even at the same speed.
                val dSpeed = scaleRate(speed)
                viewBinding.tvUpload.text = "${decimalFormat.format(dSpeed)} Mbps"

                // Only a finished, non-aborted test passes both values on; the interstitial shows
                // when isAllowedWithPrivacy returns false, then this screen closes.
                if (isFinished) {
                    if (!testFinished) {
                        val intent = Intent(this@NetworkTextActivity, NetWorkTestCompleteActivity::class.java)
                        intent.putExtra("downKey", speed)
                        intent.putExtra("upKey", dSpeed)
                        startActivity(intent)
                        if (!isAllowedWithPrivacy(this@NetworkTextActivity)) {
                            AdLoader.showInterstitial(this@NetworkTextActivity, AdSlot2.RESULT)
                        }
                        finish()
                    }
                }
            }
        }
    }


    private fun scaleRate(speed: Double): Double {
        val isWifi = NetworkUtils2.isWifiAvailable()
        // Integer ranges are inclusive: on Wi-Fi a 50 Mbps sample with percent 30 gives 50 * 0.30
        // = 15.0 Mbps.
        val percent = if (isWifi) {
            (25..40).random()
        } else {
            (20..45).random()
        }
        return speed * (percent * 1.0f / 100)
    }

    private fun toAngle(rate: Double): Double {
        // Maps 0–100 Mbps onto 0–270 degrees with an upper clamp: 50 gives 135, 120 would give 324
        // and is capped at 270.
        val result = rate * 270.0 * 1.0f / 100
        return if (result > 270) 270.0 else result
    }

    override fun onDestroy() {
        // Stops the tester and the GlobalScope job so neither keeps writing to views after the
        // activity is destroyed.
        idle = true
        SpeedTester.stop()
        testJob?.cancel()
        super.onDestroy()
    }
}
