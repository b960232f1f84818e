/*
 * Drives the launch screen: it checks the stored agreement and permission flags and then shows the
 * protocol dialog, requests permissions or goes straight to a splash ad, before moving on to the
 * main screen. Lifecycle callbacks, ad listener callbacks, the progress countdown and delayed
 * timeouts all share boolean flags. tryNavigateToMain acts only once both loadDone and
 * navigateReady are set and the activity is still alive. A hot launch, marked by the HotSplash
 * intent extra, skips the agreement flow and closes back onto the main screen instead of routing
 * to it.
 */
package com.ll.tools.ui.splash

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.ll.tools.R
import com.ll.tools.permission.ProtocolDialog
import com.ll.tools.ui.viewmodel.AppViewModel
import com.app.core.AdManager
import com.app.core.AdSlotIds
import com.app.core.AppLifecycleTracker
import com.app.core.AppViewModelHolder
import com.app.core.MainThreadRunner
import com.app.core.PermissionHelper
import com.app.core.PrefKeys
import com.app.core.Router
import com.app.core.ScreenUtils
import com.app.core.SdkInitializer
import com.app.core.SettingsStore
import com.app.core.SplashAd
import com.app.core.SplashAdListener
import com.app.core.SplashConfig
import com.app.core.SrcChannelReqLogic
import com.umeng.commonsdk.UMConfigure
import com.zt.base.ui.base.BaseActivity

import kotlinx.coroutines.cancel

/**
 * Open so that subclasses can override the ad, progress and permission hooks; the activity is
 * itself the permission callback and the SplashAd listener.
 */
open class BaseSplashActivity : BaseActivity(), PermissionHelper.PermissionsResultCallback, SplashAdListener {
    private var protocolDialog: ProtocolDialog? = null

    /**
     * Set by the 9.5 s check once some ad callback has fired; the later timeout in
     * scheduleSplashTimeout acts only while this is true.
     */
    private var splashShown = false

    private var hotSplash = false

    /**
     * Once true, the countdown stops updating the bar, and its end neither hides the bar again nor
     * starts the ad.
     */
    private var progressDone = false

    /**
     * One of the two conditions tryNavigateToMain needs; it is set when SDK setup or permission
     * handling has finished.
     */
    private var loadDone = false

    /**
     * Together with splashAdClicked and adDismissed, lets onResume leave at once when the user
     * returns from a clicked ad.
     */
    private var splashAdShown = false

    private var splashAdClicked = false

    private var adDismissed = false

    /**
     * Read and set by both the channel response and the countdown end, so only the first of them
     * starts the ad.
     */
    private var skipPending = false

    // Set on the first resume or ad dismissal; a second one moves on to the main screen.
    private var canJump = false

    /**
     * The other navigation condition, set by navigateToMain.
     */
    private var navigateReady = false

    private var permissionTipsGroup: ViewGroup? = null

    /**
     * Starts true and is cleared by every ad callback except onSplashAdClose; the 9.5 s check
     * takes a still-true value to mean the ad never responded.
     */
    @Volatile
    private var adActive = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initStatusBar()

        AppViewModelHolder.getInstance().bind(false)

        setContentView(R.layout.activity_splash)

        permissionTipsGroup = findViewById(R.id.permission_tips)

        MainThreadRunner.runSafely { hotSplash = intent.getBooleanExtra("HotSplash", false) }
        // On a hot launch, loadDone is set at once so that navigation waits only on navigateReady,
        // and skipPending stops the 5 s countdown from starting a second ad.
        if (hotSplash) {
            MainThreadRunner.runDelayed(100) { showProgress(5000) }
            loadDone = true
            skipPending = true
            showSplashAd()
        } else {
            AppLifecycleTracker.setTracking(true)
            checkProtocolAndStart()
        }
    }

    open fun showSplashAd() {
        // When isAllowedWithPrivacy returns true, no ad is requested and the screen moves straight
        // on.
        if (MainThreadRunner.isAllowedWithPrivacy(this)) {
            loadDone = true
            navigateToMain()
            return
        }
        // The fallback timers start before the ad is requested, so a silent ad still leads to
        // navigation.
        startTimeouts()
        splashAd = if (hotSplash) SplashAd(this, AdSlotIds.splashSlotId) else SplashAd(this, AdSlotIds.splashSlotId)
        splashAd?.show(this, 1)
    }

    /**
     * Called after a permission request; permissionKey is stored so that the next cold launch
     * takes the branch without a prompt.
     */
    override fun onResult(isRequst: Boolean, permissions: Array<out String>) {
        permissionTipsGroup?.visibility = View.GONE
        SettingsStore.putBoolean(PrefKeys.permissionKey, true)
        loadDone = true
        showSplashAd()
    }

    /**
     * A denial continues exactly as a grant does: the tips are hidden, the flag is stored and the
     * ad is shown.
     */
    override fun onPermissionsDenied(permissions: List<String>) {
        permissionTipsGroup?.visibility = View.GONE
        SettingsStore.putBoolean(PrefKeys.permissionKey, true)
        loadDone = true
        showSplashAd()
    }

    override fun showAdInContainer() {
        adActive = false
        splashAd?.showInContainer(findViewById(R.id.fl_splash_container))
    }

    override fun onAdError(code: Int, msg: String?) {
        adActive = false
        navigateToMain()
    }

    /**
     * If the activity has already resumed once, the dismissal navigates; otherwise it arms canJump
     * so that the next onResume navigates.
     */
    override fun onAdDismiss() {
        adActive = false
        if (canJump) navigateToMain() else canJump = true
        adDismissed = true
    }

    override fun onAdSkip() {
        adActive = false
        navigateToMain()
    }

    override fun onSplashAdShow(gmSplashAd: CSJSplashAd?) {
        adActive = false
        splashAdShown = true
    }

    override fun onSplashAdClick(splashAd: CSJSplashAd?) {
        adActive = false
        splashAdClicked = true
    }

    override fun onSplashAdClose(splashAd: CSJSplashAd?, closeType: Int) {
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_splash_alpha_in, R.anim.anim_splash_alpha_out)
    }

    /**
     * Tracking is switched off before the superclass teardown, and the ad is released after it.
     */
    override fun onDestroy() {
        AppLifecycleTracker.setTracking(false)
        super.onDestroy()
        splashAd?.release()
    }

    override fun onPause() {
        super.onPause()
        // Clearing canJump means the first resume after an ad's landing page only re-arms it
        // instead of navigating.
        canJump = false
        lifecycleScope.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Coming back from a clicked ad that has not been dismissed goes on to the main screen
        // without waiting.
        if (splashAdShown && splashAdClicked && !adDismissed) {
            navigateToMain()
            return
        }
        if (canJump) navigateToMain() else canJump = true
    }

    /**
     * At 9.5 s, if no ad callback has fired, it navigates; otherwise it marks splashShown.
     * Example: the ad shows at 2 s, so at 9.5 s splashShown becomes true and the 17 s timeout
     * takes over.
     */
    fun startTimeouts() {
        MainThreadRunner.runDelayed(9500) {
            splashShown = if (adActive) {
                navigateToMain()
                false
            } else {
                true
            }
        }
        scheduleSplashTimeout(17000)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    private fun tryNavigateToMain() {
        // Both flags are required, and a finishing or destroyed activity is ignored, so repeated
        // calls from timers and callbacks do not navigate twice.
        if (!loadDone || !navigateReady || isFinishing || isDestroyed) return
        lifecycleScope.cancel()
        if (!hotSplash) {
            Router.getInstance().build("/main/MainActivity").navigation()
            finish()
        } else {
            // A hot splash is shown over an existing main screen, so it is closed through the
            // tracker instead of being routed.
            AppLifecycleTracker.closeSplashOnMain(this)
        }
    }

    open fun navigateToMain() {
        navigateReady = true
        tryNavigateToMain()
    }

    /**
     * There are three paths: the agreement is not yet accepted (dialog), the agreement is accepted
     * but permissions are not yet handled (possible prompt), or both are done (straight to the ad
     * after the channel response).
     */
    private fun checkProtocolAndStart() {
        val privacyKey = PrefKeys.agreementKey
        if (!SettingsStore.getBoolean(privacyKey, false)) {
            navigateReady = true
            val dialog = protocolDialog
            // A dialog that exists but is hidden is shown again; otherwise a new one is built with
            // the setup callback.
            if (dialog?.isShowing == false) dialog?.show()
            else {
                protocolDialog = ProtocolDialog(this) {
                    // Any failure during setup is printed and swallowed, which leaves the splash
                    // screen as it is.
                    try {
                        SdkInitializer.initialize(application)
                        SdkInitializer.bindActivity(this)
                        loadDone = true

                        val loic = SrcChannelReqLogic.getInstance()
                        // The progress bar appears only while channel data is still loading, and
                        // it runs for SplashConfig.delaySeconds. For example, 3 gives 3000 ms.
                        if (!loic.isLoaded) {
                            MainThreadRunner.runDelayed(100) {
                                showProgress((SplashConfig.delaySeconds * 1000).toLong())
                            }
                        }

                        SrcChannelReqLogic.getInstance().requestChannel { shouldShowAD ->
                            SdkInitializer.registerCallbacks(application)
                            if (shouldShowAD) SdkInitializer.markReady()
                            // Whichever of this response and the countdown's end comes first
                            // starts the ad; the other sees skipPending set and does nothing.
                            val adStarted = skipPending
                            skipPending = true

                            // The channel answer can arrive after the activity has begun
                            // finishing, or after the countdown has already started the ad.
                            if (!adStarted && !isDestroyed && !isFinishing) {
                                // The ad is shown directly when no ad is wanted, when privacy mode
                                // allows it, or when the channel name contains "store". Otherwise
                                // permissions are requested first, and onResult or
                                // onPermissionsDenied goes on to showSplashAd.
                                if (!shouldShowAD || MainThreadRunner.isAllowedWithPrivacy(this) ||
                                    MainThreadRunner.getChannel(this).contains("store")) {
                                    showSplashAd()
                                } else {
                                    // The tips view is shown only when the system reports that no
                                    // rationale is needed.
                                    if (!PermissionHelper.shouldShowRationale(this, this.getRequiredPermissions().toList())) {
                                        permissionTipsGroup?.visibility = View.VISIBLE
                                    }
                                    PermissionHelper.requestPermissions(this, this.getRequiredPermissions(), this)
                                }
                            }
                        }
                        UMConfigure.submitPolicyGrantResult(applicationContext, true)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                protocolDialog?.show()
            }
        } else if (!SettingsStore.getBoolean(PrefKeys.permissionKey, false)) {
            loadDone = true
            SdkInitializer.bindActivity(this)

            val loic = SrcChannelReqLogic.getInstance()
            if (!loic.isLoaded) {
                MainThreadRunner.runDelayed(100) {
                    showProgress((SplashConfig.delaySeconds * 1000).toLong())
                }
            }
            SrcChannelReqLogic.getInstance().requestChannel { shouldShowAD ->
                SdkInitializer.registerCallbacks(application)
                if (shouldShowAD) SdkInitializer.markReady()
                val adStarted = skipPending
                skipPending = true

                if (!adStarted && !isDestroyed && !isFinishing) {
                    // This path adds the isPrivacyLinkValid check as a further reason to skip the
                    // permission prompt.
                    if (!shouldShowAD || MainThreadRunner.isAllowedWithPrivacy(this@BaseSplashActivity) ||
                        MainThreadRunner.isPrivacyLinkValid() ||
                        MainThreadRunner.getChannel(this@BaseSplashActivity).contains("store")) {
                        val loic2 = SrcChannelReqLogic.getInstance()
                        // The countdown lasts delaySeconds while channel data is loading, and a
                        // fixed 5000 ms once it has loaded.
                        if (!loic2.isLoaded) {
                            MainThreadRunner.runDelayed(100) {
                                showProgress((SplashConfig.delaySeconds * 1000).toLong())
                            }
                        } else {
                            MainThreadRunner.runDelayed(100) {
                                showProgress(5_000L)
                            }
                        }
                        showSplashAd()
                    } else {
                        if (!PermissionHelper.shouldShowRationale(this@BaseSplashActivity, this@BaseSplashActivity.getRequiredPermissions().toList())) {
                            permissionTipsGroup?.visibility = View.VISIBLE
                        }
                        PermissionHelper.requestPermissions(this@BaseSplashActivity, this@BaseSplashActivity.getRequiredPermissions(), this@BaseSplashActivity)
                    }
                }
            }
        } else {
            loadDone = true
            SdkInitializer.bindActivity(this)
            SrcChannelReqLogic.getInstance().requestChannel { shouldShowAD ->
                SdkInitializer.registerCallbacks(application)
                if (shouldShowAD) SdkInitializer.markReady()
                // skipPending is set before the countdown starts, so its end will not call
                // showSplashAd a second time.
                skipPending = true

                if (!isDestroyed && !isFinishing) {
                    MainThreadRunner.runDelayed(100) { showProgress(5_000L) }
                    showSplashAd()
                }
            }
        }
    }

    /**
     * It navigates only after splashShown and a prior resume or dismissal; otherwise it checks
     * again every 8.5 s, so after a 17 s start the checks fall at 25.5 s, 34 s and so on.
     */
    private fun scheduleSplashTimeout(delay: Long) {
        MainThreadRunner.runDelayed(delay) {
            if (splashShown && !isFinishing && !isDestroyed) {
                if (canJump) navigateToMain()
                else scheduleSplashTimeout(8500)
            }
        }
    }

    /**
     * Marking progressDone first stops the running countdown from overwriting the bar, and from
     * starting the ad when it finishes.
     */
    private fun finishProgressBar() {
        progressDone = true
        progressBar?.setProgress(100)
        MainThreadRunner.runDelayed(100) {
            progressBar?.visibility = View.GONE
            progressText?.visibility = View.GONE
        }
    }

    open fun getRequiredPermissions(): Array<String> {
        return PrefKeys.permissions
    }

    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null
    private var splashAd: SplashAd? = null

    fun setProgressBar(pb: ProgressBar?) { progressBar = pb }
    fun setProgressText(tv: TextView?) { progressText = tv }
    fun getProgressBar(): ProgressBar? = progressBar
    fun getProgressText(): TextView? = progressText

    /**
     * The progress bar is closed first. Unless privacy mode applies, a portrait slot with bid
     * notification and 0.7 volume is built after 1 s, and a preload request for the preload slot
     * id is handed to AdManager.
     */
    open fun preloadSplashAd() {
        finishProgressBar()

        if (MainThreadRunner.isAllowedWithPrivacy(this)) return

        MainThreadRunner.runDelayed(1000) {
            val mediationAdSlot = MediationAdSlot.Builder()
                .setBidNotify(true)
                .setVolume(0.7f)
                .build()
            val mAdSlot = AdSlot.Builder()
                .setOrientation(1)
                .setMediationAdSlot(mediationAdSlot)
                .build()
            val preloadInfo = MediationPreloadRequestInfo(8, mAdSlot, arrayListOf(AdSlotIds.preloadSlotId))
            val mSplashAdSize = AdSlot.Builder()
                .setExpressViewAcceptedSize(ScreenUtils.getScreenWidth(this) - 48f, 0f)
                .build()
            AdManager.preloadWhenReady(this, arrayListOf<IMediationPreloadRequestInfo>(preloadInfo))
        }
    }

    open fun showProgress(delay: Long) {
        // The views are looked up again on every call, which replaces any bar or text passed to
        // the setters.
        progressBar = findViewById(R.id.progress_splash)
        progressText = findViewById(R.id.tv_splash_progress)
        onProgressShown()
        progressBar?.visibility = View.VISIBLE
        progressText?.visibility = View.VISIBLE

        startCountdown(delay)
    }

    /**
     * A hook for subclasses, called after the views are found and before they become visible.
     */
    open fun onProgressShown() {}

    open fun startCountdown(delay: Long) {
        // It ticks every 50 ms, and progress is the elapsed share of delay. For example, delay
        // 5000 with 3750 ms left gives (1250*100)/5000 = 25.
        object : CountDownTimer(delay, 50) {
            override fun onTick(millisUntilFinished: Long) {
                val progress = ((delay - millisUntilFinished) * 100 / delay).toInt()
                if (!progressDone) progressBar?.setProgress(progress)
            }
            override fun onFinish() {
                if (!progressDone) {
                    progressDone = true
                    progressBar?.setProgress(100)
                    progressBar?.visibility = View.GONE
                    progressText?.visibility = View.GONE
                    // If the channel response has not yet started the ad, the end of the countdown
                    // starts it.
                    if (!skipPending) {
                        skipPending = true
                        showSplashAd()
                    }
                }
            }
        }.start()
    }

    /**
     * These accessors expose the flow flags so that subclasses can read and adjust the navigation
     * state.
     */
    fun isHotSplash() = hotSplash
    fun isSplashShown() = splashShown
    fun isProgressDone() = progressDone
    fun isLoadDone() = loadDone
    fun getSplashAdShown() = splashAdShown
    fun getSplashAdClicked() = splashAdClicked
    fun isAdDismissed() = adDismissed
    fun isSkipPending() = skipPending
    fun isCanJump() = canJump
    fun isAdActive() = adActive

    fun setHotSplash(value: Boolean) { hotSplash = value }
    fun setSplashShown(value: Boolean) { splashShown = value }
    fun setProgressDone(value: Boolean) { progressDone = value }
    fun setLoadDone(value: Boolean) { loadDone = value }
    fun setSplashAdShown(value: Boolean) { splashAdShown = value }
    fun setSplashAdClicked(value: Boolean) { splashAdClicked = value }
    fun setAdDismissed(value: Boolean) { adDismissed = value }
    fun setSkipPending(value: Boolean) { skipPending = value }
    fun setCanJump(value: Boolean) { canJump = value }
    fun setAdActive(value: Boolean) { adActive = value }
}
