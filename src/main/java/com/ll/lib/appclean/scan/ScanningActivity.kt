/*
 * Shows a looping Lottie scan animation and starts a ScanManager2 scan and a 4-second
 * CountDownTimer at the same time, then opens SecpimilarFileCleanActivity and finishes. The
 * animation's image folder and tip text depend on the scan type. The scan callback sets scanDone
 * and the timer's onFinish sets timerDone, and each then calls tryNavigate. Navigation therefore
 * happens only when the second of the two arrives. onCreate must read scanType before
 * setupAnimation runs, and onDestroy cancels the timer, stops an unfinished scan and cancels the
 * animation.
 */
package com.ll.lib.appclean.scan

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.widget.LinearLayout
import com.airbnb.lottie.LottieDrawable
import com.ll.lib.appclean.R
import com.ll.lib.appclean.base.ImmersiveActivity
import com.ll.lib.appclean.databinding.ActivityScanningBinding
import com.ll.lib.appclean.similar.SecpimilarFileCleanActivity
import com.app.core.AdLoader
import com.app.core.AdSlot2
import com.app.core.ScanFile
import com.app.core.ScanListener4
import com.app.core.ScanManager2
import com.app.core.ScanRecorder
import com.app.core.ScanReporter
import com.app.core.DensityUtils

/**
 * 扫描页
 *
 * 核心职责：
 * 1. 展示 Lottie 扫描动画 + 进度文字
 * 2. 启动扫描（ScanManager2）
 * 3. 强制最短显示时长（4 秒），扫描完成后等计时结束再跳转
 * 4. 跳转到照片清理页 SecpimilarFileCleanActivity
 */
class ScanningActivity : ImmersiveActivity() {

    // ==================== 状态变量描述 ====================
    // scanType:           扫描类型（由 Intent 传入，决定动画图片目录和提示文字）
    // scanDone:           扫描是否完成（收到文件列表回调）
    // timerDone:          最短显示计时器是否完成
    // progressEnabled:    是否展示进度百分比
    // =====================================================
    private lateinit var binding: ActivityScanningBinding
    private var scanType = 0
    private var scanDone = false
    private var timerDone = false
    /** 是否显示进度数字 */
    private var progressEnabled = true
    private var countDownTimer: CountDownTimer? = null
    private var scanStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScanningBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setStatusBarColor(R.color.similar_bar_bg_color)
        // When the extra is missing, the type falls back to 7, which selects the similar-photo
        // image folder and the Chinese tip text.
        scanType = intent.getIntExtra(
            "keyecp_scan_type",
            7
        )
        setupAnimation()
        startScan()
    }

    /**
     * 配置 Lottie 动画
     * repeatCount=-1 无限循环
     */
    private fun setupAnimation() {
        val animPath = getAnimationPath()
        val imageAssetsFolder = getImageAssetsFolder()
        binding.lottieScan.apply {
            setCacheComposition(false)
            setImageAssetsFolder(imageAssetsFolder)
            setRepeatCount(LottieDrawable.INFINITE)
            setAnimation(animPath)
            // 开始播放动画
            playAnimation()
        }
        binding.tvTips.text = getTipText()
        // 加载扫描页广告
        AdLoader.loadAd(this, AdSlot2.scanPage)
    }

    /**
     * 扫描逻辑
     *
     * 扫描完成后将 scanDone 标记为 true，此时不急于跳转。
     * 等计时器（timerDone）也完成后再 navigateToResult()。
     */
    private fun startScan() {
        binding.tvProgress.text = "照片扫描中..."
        // This is set to false before startCountdown runs. As a result, onTick never writes
        // percentages and onFinish never writes "100%", so the text stays "照片扫描中...". The
        // no-progress styling block below also runs.
        progressEnabled = false
        ScanManager2.reset()
        ScanManager2.prepare()
        ScanManager2.scan(object : ScanListener4 {
            override fun onPath(path: String?) {}
            override fun onFileList(fileList: List<ScanFile>) {
                // 扫描完成，设置标志
                scanDone = true
                // The scan is stopped as soon as the first file list arrives, and tryNavigate then
                // waits if the timer is still running.
                ScanManager2.stopScan()
                tryNavigate()
            }
            override fun onComplete() {}
        })
        // This flag lets onDestroy decide whether stopScan is needed: it is called only when a
        // scan was started and no file list has arrived yet.
        scanStarted = true
        // The timer starts right after the scan is launched, so the minimum 4 seconds are counted
        // from scan start, not from when results arrive.
        startCountdown()
        ScanReporter.report(scanType)
        ScanRecorder.record(scanType)
        // 无进度模式：调整进度文字大小、提示文字颜色与布局
        if (!progressEnabled) {
            binding.tvProgress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            binding.tvTips.setTextColor(Color.parseColor("#99ffffff"))
            // The cast requires tvTips to sit inside a LinearLayout; any other parent type would
            // throw ClassCastException here.
            val layoutParams =
                binding.tvTips.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = DensityUtils.dpToPx(applicationContext, 30f)
            binding.tvTips.layoutParams = layoutParams
        }
    }

    /**
     * 最短显示时长倒计时（4000ms 后才允许跳转）
     * tick 间隔 40ms，每隔 40ms 更新一次百分比
     */
    private fun startCountdown() {
        countDownTimer = object : CountDownTimer(4000L, 40L) {
            override fun onTick(millisUntilFinished: Long) {
                if (progressEnabled) {
                    // For example, with 2000 ms left, 2000 / 40 = 50, so the text shows 50%. With
                    // 4000 ms left it shows 0%. This applies only while progressEnabled is true.
                    val progress = (millisUntilFinished / 40).toInt()
                    binding.tvProgress.text = "${100 - progress}%"
                }
            }

            override fun onFinish() {
                if (progressEnabled) binding.tvProgress.text = "100%"
                timerDone = true
                tryNavigate()
            }
        }.apply { start() }
    }

    /**
     * 尝试跳转：必须同时满足 scanDone=true && timerDone=true
     * 保证扫描完成后至少显示动画 4 秒
     */
    private fun tryNavigate() {
        // If the file list arrives at 1.5 s, nothing happens until the timer finishes at 4 s. If
        // it arrives at 6 s, timerDone is already true, so navigation happens at once.
        if (scanDone && timerDone) {
            navigateToResult()
            // finish runs even when navigateToResult returned early because the activity was
            // already finishing or destroyed.
            finish()
        }
    }

    /**
     * 跳转到结果页（两个分支都进入 SecpimilarFileCleanActivity）
     */
    private fun navigateToResult() {
        // This stops the next page from being started by an activity that is already closing, for
        // example when a callback arrives after the user has left.
        if (isFinishing || isDestroyed) return
        if (scanType != 7){
            startActivity(Intent(this, SecpimilarFileCleanActivity::class.java))
        } else {
            startActivity(Intent(this, SecpimilarFileCleanActivity::class.java))
        }
    }

    override fun onBackPressed() {
        // 点击返回时，只允许在计时结束后才允许退出
        if (timerDone) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer here prevents a pending onFinish from calling tryNavigate after
        // destruction.
        countDownTimer?.cancel()
        // 停止未完成的扫描
        if (scanStarted && !scanDone) ScanManager2.stopScan()
        // 停止动画
        binding.lottieScan.cancelAnimation()
    }

    /** 扫描动画 JSON 文件路径（共用同一动画） */
    private fun getAnimationPath(): String {
        return "aecpnim/secpcan/data.json"
    }

    /** Lottie 动画图片资源目录 */
    private fun getImageAssetsFolder(): String {
        // Any value outside 1–12, including 0, falls back to the junk-files folder.
        return when (scanType) {
            1 -> "aecpnim/secpcan/pecprocess/images"
            2 -> "aecpnim/secpcan/becpattery/images"
            3 -> "aecpnim/secpcan/decpevice/images"
            4 -> "aecpnim/secpcan/secpcreenshot/images"
            5 -> "aecpnim/secpcan/eecpmptyfolder/images"
            6 -> "aecpnim/secpcan/lecpargefiles/images"
            7 -> "aecpnim/secpcan/secpimilarphoto/images"
            8 -> "aecpnim/secpcan/decpuplicate/images"
            9 -> "aecpnim/secpcan/pecphotos/images"
            10 -> "aecpnim/secpcan/decpownload/images"
            11 -> "aecpnim/secpcan/hecpiddenimg/images"
            12 -> "aecpnim/secpcan/uecpninstall/images"
            else -> "aecpnim/secpcan/jecpunkfiles/images"
        }
    }

    /** 底部进度提示文字 */
    private fun getTipText(): String {
        return when (scanType) {
            1 -> "Scanning running process..."
            2 -> "Analyzing battery status..."
            3 -> "Analyzing device info..."
            4 -> "Scanning screenshot..."
            5 -> "Scanning empty folder..."
            6 -> "Scanning large files..."
            // Types 7 through 12 share one tip text, and every value outside 1–12 uses the
            // junk-files text.
            7, 8, 9, 10, 11, 12 -> "正在扫描，请稍后..."
            else -> "Scanning junk files..."
        }
    }
}
