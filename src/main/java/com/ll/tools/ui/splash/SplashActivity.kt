/*
 * Runs a splash screen with two ads. showSplashAd creates a primary and a secondary SplashAd,
 * loads the primary with the activity as its listener, and loads the secondary 200 ms later with
 * an inline listener. The primary's end callbacks set adFinished and the secondary's set
 * adRequested. Whichever side ends second finds the other flag set, sets shouldFinish and leads to
 * the main screen. adState records whether the secondary has become ready, so that when the
 * primary ends the secondary is shown in the same fl_splash_container instead of leaving.
 */
package com.ll.tools.ui.splash

import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.ll.tools.R
import com.app.core.AdSlot2
import com.app.core.SplashAd
import com.app.core.SplashAdListener
import com.app.core.isAllowedWithPrivacy
import com.app.core.runDelayed

/**
 * 开屏页
 */
@Route(path = "/main/SplashActivity")
class SplashActivity : BaseSplashActivity(), SplashAdListener {
    private var primaryAd: SplashAd? = null
    private var secondaryAd: SplashAd? = null

    /**
     * Stays AD_STATE_NONE until the secondary reports it is ready (AD_STATE_SECOND_SHOWN), then
     * becomes AD_ADTS_SPLASH_AD_SHOW once it is displayed; only the middle value makes the
     * primary's end callbacks show the secondary.
     */
    private var adState = AD_STATE_NONE
    private var shouldFinish: Boolean = false
    /**
     * Set when the primary ad is clicked, dismissed, errors or is skipped; adRequested is the same
     * flag for the secondary ad.
     */
    private var adFinished: Boolean = false
    private var adRequested: Boolean = false

    override fun showSplashAd() {
        // Resetting every flag lets a repeated call start clean; a stale adFinished would
        // otherwise show the secondary or navigate at once.
        adState = AD_STATE_NONE
        shouldFinish = false
        adFinished = false
        adRequested = false

        startTimeouts()

        var curAdSlot = AdSlot2.SLOT_PRIMARY
        var nextAdSlot = AdSlot2.SLOT_SECONDARY
        // When the privacy check passes, both ads use the same slot string "1" instead of the
        // separate primary and secondary slots.
        if(isAllowedWithPrivacy(this)) {
            curAdSlot = "1"
            nextAdSlot = "1"
        }

        primaryAd = SplashAd(if (isHotSplash()) this else this, curAdSlot)
        secondaryAd = SplashAd(if (isHotSplash()) this else this, nextAdSlot)

        primaryAd?.load(this, 1)

        // 稍微延迟加载第二个开屏
        runDelayed(200) {
            secondaryAd?.load(object : SplashAdListener {
                override fun showAdInContainer() {
                    // Marks the secondary as ready; if the primary has not ended yet, the
                    // primary's onAdDismiss, onAdError or onAdSkip shows it later.
                    adState = AD_STATE_SECOND_SHOWN
                    setAdActive(false)

                    // 第一个开屏已经结束，直接展示第二个
                    if (adFinished && !isFinishing && !isDestroyed) {
                        secondaryAd?.show(findViewById<ViewGroup>(R.id.fl_splash_container))
                    }
                }

                override fun onSplashAdShow(gmSplashAd: CSJSplashAd?) {
                    setAdActive(false)
                    setSplashAdShown(true)
                    // Moving past AD_STATE_SECOND_SHOWN stops later primary end callbacks from
                    // calling show on the secondary again.
                    adState = AD_ADTS_SPLASH_AD_SHOW
                }

                override fun onSplashAdClick(gmSplashAd: CSJSplashAd?) {
                    setAdActive(false)
                    setSplashAdClicked(true)
                    adRequested = true
                    if(adFinished){
                        shouldFinish = true
                    }
                }

                // Example: the primary is dismissed first and sets adFinished, so this dismissal
                // sets shouldFinish and navigates; if the primary is still running, only
                // adRequested is set and the primary's own end callback navigates.
                override fun onAdDismiss() {
                    setAdActive(false)
                    adRequested = true
                    if(adFinished){
                        shouldFinish = true
                    }
                    //明确表示已经关闭，直接跳进首页
                    if(shouldFinish){
                        // Navigate only while resumed; otherwise only record it through
                        // setCanJump(true).
                        if (isResumed) {
                            navigateToMain()
                        } else {
                            // Records that the jump may happen later instead of starting it from
                            // an activity that is not resumed.
                            setCanJump(true)
                        }
                        setAdDismissed(true)
                    }
                }

                override fun onSplashAdClose(closeView: CSJSplashAd?, closeType: Int) {
                    // 不作处理
                }

                // Unlike the dismiss path, the error and skip paths navigate without checking
                // isResumed.
                override fun onAdError(code: Int, msg: String?) {
                    setAdActive(false)
                    adRequested = true
                    if(adFinished){
                        shouldFinish = true
                    }
                    //广告错误了，直接跳进首页
                    if(shouldFinish){
                        navigateToMain()
                    }
                }

                override fun onAdSkip() {
                    setAdActive(false)
                    adRequested = true
                    if(adFinished){
                        shouldFinish = true
                    }
                    if(shouldFinish){
                        navigateToMain()
                    }
                }
            }, 2)
        }
    }

    override fun showAdInContainer() {
        preloadSplashAd()
        setAdActive(false)
        // 展示第一个开屏广告
        primaryAd?.show(findViewById<ViewGroup>(R.id.fl_splash_container))
    }

    override fun onSplashAdShow(gmSplashAd: CSJSplashAd?) {

    }

    override fun onSplashAdClick(gmSplashAd: CSJSplashAd?) {
        // A click counts as the primary having ended, but unlike the other end callbacks it
        // neither shows the secondary nor navigates.
        adFinished = true
        if(adRequested){
            shouldFinish = true
        }
    }

    override fun onAdDismiss() {
        adFinished = true
        if(adRequested){
            shouldFinish = true
        }
        // Hand-off case: the secondary is ready and the primary has just ended, so the secondary
        // takes over the container and its own callbacks decide when to navigate.
        if (adState == AD_STATE_SECOND_SHOWN && !isFinishing && !isDestroyed) {
            // 第二个开屏已经准备好了，展示
            secondaryAd?.show(findViewById<ViewGroup>(R.id.fl_splash_container))
        }else if(shouldFinish){
            if (isResumed) {
                navigateToMain()
            } else {
                setCanJump(true)
            }
            setAdDismissed(true)
        }
    }

    override fun onAdError(code: Int, msg: String?) {
        // 展示异常，第二个开屏已准备好时改为展示它
        preloadSplashAd()
        adFinished = true
        if(adRequested){
            shouldFinish = true
        }
        if (adState == AD_STATE_SECOND_SHOWN && !isFinishing && !isDestroyed) {
            secondaryAd?.show(findViewById<ViewGroup>(R.id.fl_splash_container))
        }else if(shouldFinish){
            navigateToMain()
        }
    }

    override fun onAdSkip() {
        adFinished = true
        if(adRequested){
            shouldFinish = true
        }
        if (adState == AD_STATE_SECOND_SHOWN && !isFinishing && !isDestroyed) {
            secondaryAd?.show(findViewById<ViewGroup>(R.id.fl_splash_container))
        }else if(shouldFinish){
            navigateToMain()
        }
    }

    companion object {
        private const val AD_STATE_NONE = -1
        private const val AD_STATE_SECOND_SHOWN = 0
        private const val AD_ADTS_SPLASH_AD_SHOW = 1
    }
}
