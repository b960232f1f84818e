/*
 * Hosts the home screen: it inflates the binding, shows tab fragments through FragmentSwitcher,
 * handles bottom-tab clicks and the AppViewModelHolder signal to reload tabs, and runs a timer
 * that may open recommendation activities. MainViewModel owns the tab list and fragments. The
 * currentTab field is written by switchTab, selectTab and reloadTabs, and onBackPressed reads it
 * to decide whether fragments may consume back first. Launch intents marked "hot", on creation or
 * through onNewIntent, return to the first tab and may show an ad.
 */
package com.ll.tools.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.sdk.d.NetworkTextActivity
import com.bytedance.sdk.d.SafeTextActivity
import com.app.core.AdManager
import com.app.core.AdRefreshable
import com.app.core.AdSlot2
import com.app.core.AppLifecycleTracker
import com.app.core.AppViewModelHolder
import com.app.core.BackPressHandler
import com.app.core.BottomBarItem
import com.app.core.ConfigPaths
import com.app.core.EventTracker
import com.app.core.ExitAdState
import com.app.core.FragmentSwitcher
import com.app.core.PrefsStore
import com.app.core.ScrollCallback
import com.app.core.TabRepository
import com.app.core.TabStyleListener
import com.app.core.ToastUtils
import com.app.core.getSourceChannel
import com.app.core.isAllowedWithPrivacy
import com.ll.lib.appclean.cpucool.CpuCoolActivity
import com.ll.lib.appclean.dumpclean.main.SilverActivity
import com.ll.lib.appclean.power.PowerSavingActivity
import com.ll.lib.appclean.service.CoreService
import com.ll.lib.appclean.speed.SpeedupActivity
import com.ll.tools.R
import com.ll.tools.databinding.ActivityMainBinding
import com.ll.tools.ui.bottom.BottomTabLayout
import com.ll.tools.ui.dialog.ExitAppDialog
import com.ll.tools.ui.recomended.RecommendedCTActivity
import com.ll.tools.ui.recomended.RecommendedCpuTActivity
import com.ll.tools.ui.recomended.RecommendedPTActivity
import com.ll.tools.ui.recomended.RecommendedSTActivity
import com.ll.tools.ui.viewmodel.MainViewModel
import com.zt.base.ui.base.BaseActivity
import com.zt.base.util.StatusBarUtil
import kotlin.LazyThreadSafetyMode

@Route(path = "/main/MainActivity")
class MainActivity : BaseActivity(), ScrollCallback, TabStyleListener, AdRefreshable {
    /**
     * The ViewModel is created on first use and is tied to this activity, so it survives
     * configuration changes.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        return@lazy ViewModelProvider(this)[MainViewModel::class.java]
    }

    private var binding: ActivityMainBinding? = null

    /**
     * 当前底部 Tab 的 tag
     */
    private var currentTab: String? = null

    /**
     * 上次弹出推荐页面的时间
     */
    private var lastPromptTime = (System.currentTimeMillis() + 30 * 1000).toLong()

    /**
     * 上次按下返回键的时间
     */
    private var lastBackPressTime: Long = 0

    /**
     * The timer is created once by startRecommendTimer and cancelled in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * 首次跳转到当前界面，
     */
    var firstResume: Boolean = true


    /**
     * 推荐页轮询计时器
     */
    private fun startRecommendTimer() {
        // The null check keeps repeated calls from starting a second timer.
        if (countDownTimer == null) {
            // The timer runs for one hour and ticks every 5000 ms, which gives at most 720 checks.
            // onFinish is empty, so after the hour this timer starts no more screens.
            countDownTimer =
                object : CountDownTimer(60 * 60 * 1000L, (1000 * 5).toLong()) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Each early return leaves lastPromptTime unchanged, so the next tick
                        // checks every condition again from the start.
                        if (!AdManager.isRecommendEnabled()) {
                            return
                        }
                        if (isAllowedWithPrivacy(this@MainActivity)) {
                            return
                        }
                        if (TextUtils.isEmpty(AdSlot2.slotId)) {
                            return
                        }
                        // A screen is opened only while the app has activities and the tracker
                        // reports the base screen.
                        if (AppLifecycleTracker.hasNoActivities() || !AppLifecycleTracker.isBaseScreen) {
                            return
                        }

                        val currentMillis = System.currentTimeMillis()
                        // lastPromptTime starts 30 s after the activity is created, so the first
                        // prompt waits 30 s plus the interval. For example, with a 60000 ms
                        // interval the first tick that passes comes about 90 s after creation.
                        if (currentMillis - lastPromptTime < AdManager.getIntervalMillis()) {
                            return
                        }


                        // The four blocks are tried in this order: SilverActivity,
                        // PowerSavingActivity, SpeedupActivity, CpuCoolActivity. At most one
                        // screen opens per tick. Each block needs that activity's finished flag to
                        // be false and more than 300000 ms (five minutes) since the stored
                        // timestamp.
                        if (!SilverActivity.finished && elapsedSince(ConfigPaths.getPath("")) > 1000 * 60 * 5) {
                            EventTracker.trackEventWithAppLog(
                                ConfigPaths.getPath(""),
                                this@MainActivity
                            )
                            this@MainActivity.startActivity(
                                Intent(
                                    this@MainActivity, RecommendedCTActivity::class.java
                                )
                            )
                            // Both the field and the stored value are updated, so the interval
                            // check and the five-minute check both restart from this prompt.
                            lastPromptTime = System.currentTimeMillis()
                            PrefsStore.putLong(ConfigPaths.getPath(""), lastPromptTime)
                            return
                        }
                        if (!PowerSavingActivity.finished && elapsedSince(ConfigPaths.getPath("")) > 1000 * 60 * 5) {
                            EventTracker.trackEventWithAppLog(
                                ConfigPaths.getPath(""),
                                this@MainActivity
                            )
                            this@MainActivity.startActivity(
                                Intent(
                                    this@MainActivity, RecommendedPTActivity::class.java
                                )
                            )
                            lastPromptTime = System.currentTimeMillis()
                            PrefsStore.putLong(ConfigPaths.getPath(""), lastPromptTime)
                            return
                        }
                        if (!SpeedupActivity.finished && elapsedSince(ConfigPaths.getPath("")) > 1000 * 60 * 5) {
                            EventTracker.trackEventWithAppLog(
                                ConfigPaths.getPath(""),
                                this@MainActivity
                            )
                            this@MainActivity.startActivity(
                                Intent(
                                    this@MainActivity, RecommendedSTActivity::class.java
                                )
                            )
                            lastPromptTime = System.currentTimeMillis()
                            PrefsStore.putLong(ConfigPaths.getPath(""), lastPromptTime)
                            return
                        }
                        if (!CpuCoolActivity.finished && elapsedSince(ConfigPaths.getPath("")) > 1000 * 60 * 5) {
                            EventTracker.trackEventWithAppLog(
                                ConfigPaths.getPath(""),
                                this@MainActivity
                            )
                            this@MainActivity.startActivity(
                                Intent(
                                    this@MainActivity, RecommendedCpuTActivity::class.java
                                )
                            )
                            lastPromptTime = System.currentTimeMillis()
                            PrefsStore.putLong(ConfigPaths.getPath(""), lastPromptTime)
                            return
                        }
                    }

                    override fun onFinish() {
                    }
                }
            // The first tick fires right after start, but the 30 s offset on lastPromptTime holds
            // it back.
            countDownTimer!!.start()
        }
    }


    /**
     * 选择指定位置的tab
     */
    private fun selectTab(displayPos: Int) {
        //显示选择的fragment
        FragmentSwitcher.showFragment(
            supportFragmentManager,
            viewModel.fragments,
            binding!!.fragmentContainer.id,
            viewModel.fragmentTag,
            displayPos
        )
        //重置tab
        binding?.let {
            // All items are reset before one is marked selected, so no highlight is left over from
            // an earlier tab list.
            it.bottomTabLayout?.let { tabLayout ->
                tabLayout.resetItems(viewModel.tabs)
            }
        }
        // Storing the key here lets reloadTabs find the same tab after the list changes.
        currentTab = viewModel.getTabKey(displayPos)

        //更新选中的tab图标
        binding?.let {
            it.bottomTabLayout?.let { tabLayout ->
                tabLayout.setSelectedItemView(displayPos)
            }
        }
    }


    private fun handleIntent(intent: Intent?) {
        val from = intent?.getStringExtra("from")
        // A "hot" launch only acts when there are at least two tabs; with one tab or none it does
        // nothing.
        if ("hot" == from && viewModel.tabs.size > 1) {
            switchTab(viewModel.tabs[0])
            if (AdManager.isAdEnabled()) {
                AdManager.showAd(this)
            }
        }
    }

    private fun setupListeners() {
        // 底部 Tab 点击事件
        binding?.let {
            it.bottomTabLayout?.let { tabLayout ->
                tabLayout.setOnItemClickListener(object : BottomTabLayout.OnItemClickListener {
                    override fun onItemClick(s: String?, targetView: View?, position: Int) {
                        // Only views tagged with a BottomBarItem switch tabs; other clicks are
                        // ignored.
                        val commandItem = targetView?.tag
                        if (commandItem is BottomBarItem) {
                            switchTab(commandItem)
                        }
                    }
                })
            }
        }

        // 订阅AppViewModel数据的变化
        AppViewModelHolder.getInstance().liveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(changed: Boolean) {
                // Only true triggers a reload; a false value from the LiveData is ignored.
                if (changed) {
                    // tabs更新
                    reloadTabs()
                }
            }
        })
    }

    private fun elapsedSince(prefKey: String): Long {
        // A key that was never set reads as 0, so the result is the full current epoch time and
        // always passes the five-minute check.
        return (System.currentTimeMillis() - PrefsStore.getLong(prefKey, 0))
    }

    private fun reloadTabs() {
        // The tab list is left unchanged whenever isAllowedWithPrivacy returns true.
        if (isAllowedWithPrivacy(this)) {
            return
        }
        val latest = TabRepository.config.tabs
        // When the list is unchanged nothing is rebuilt, which keeps the shown fragment and its
        // state.
        if (viewModel.isTabsChanged(latest)) {
            // 更新数据，并重置tabs
            viewModel.updateTabs(latest)
            // 回到原来的Tab
            val tabItem = viewModel.findTab(currentTab)
            // If the previous tab key is missing from the new list, selection falls back to
            // position 0.
            val position = if (tabItem == null) 0 else tabItem.position
            // 清理fragments
            FragmentSwitcher.clearFragments(supportFragmentManager)
            // 更新主页
            selectTab(position)
        }
    }


    /**
     * 切换Tab
     */
    private fun switchTab(commandItem: BottomBarItem) {
        currentTab = commandItem.tag
        // These two tags open separate activities instead of a fragment. currentTab already holds
        // the new tag when these branches return.
        if (currentTab == "tab_safe") {
            startActivity(Intent(this, SafeTextActivity::class.java))
            return
        }
        if (currentTab == "tab_speed") {
            startActivity(Intent(this, NetworkTextActivity::class.java))
            return
        }
        // Only the fragment at the item's position is preloaded. The bottom bar is then updated by
        // tag, not by position.
        FragmentSwitcher.preloadFragment(commandItem.position, viewModel.fragments)
        binding?.let {
            it.bottomTabLayout?.let { tabLayout ->
                tabLayout.setSelectedItemView(commandItem.tag)
            }
        }

        // 切换状态栏字体颜色
        currentTab?.let {
            // Light mode false gives white status-bar text on these two tabs; every other tab gets
            // dark text.
            if (it == "tab_video" || it == "tab_wifi") {
                // 选择的是视频或WiFi Tab，字体改为白色
                StatusBarUtil.setLightMode(this, false)
            } else {
                //字体改为黑色
                StatusBarUtil.setLightMode(this, true)
            }
            // 埋点
            EventTracker.onEvent(it, this)
        }
    }


    override fun onBackPressed() {
        try {
            val fragmentManager: FragmentManager = supportFragmentManager
            val fragmentList = fragmentManager.fragments
            // Only on these two tabs do fragments get the first chance at back. The first
            // BackPressHandler that returns true ends the handling.
            if (currentTab == "tab_weather" || currentTab == "tab_forty") {
                for (i in fragmentList.indices) {
                    if (fragmentList[i] is BackPressHandler) {
                        if ((fragmentList[i] as BackPressHandler).onBackPressed()) {
                            return
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            // A failure while asking fragments is only printed, and the exit logic below still
            // runs.
            e.printStackTrace()
        }
        // With a nonzero ExitAdState count and isAllowedWithPrivacy false, back opens
        // ExitAppDialog, and the activity finishes only if the dialog passes true.
        if (ExitAdState.config.count != 0 && !isAllowedWithPrivacy(this)) {
            ExitAppDialog(this) {
                if (it) {
                    finish()
                }
            }.show()
            return
        }
        // Otherwise two presses within 2000 ms exit. For example, a press at t=0 stores the time
        // and shows a toast, a second press at t=1500 finishes, and a press at t=2500 only stores
        // the new time.
        if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
            finish()
        } else {
            lastBackPressTime = System.currentTimeMillis()
            ToastUtils.show(this, "再按一次退出程序")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            initStatusBar()
            binding = ActivityMainBinding.inflate(layoutInflater)
            setContentView(binding!!.root)
            // selectTab dereferences binding with !!, so inflating and setting the content view
            // must come first.
            selectTab(0)
            setupListeners()
            startRecommendTimer()
            // This handles the launching intent; onNewIntent covers intents delivered later.
            handleIntent(intent)
            // the resident service: background scan, package tasks, receivers, resident notification
            startService(Intent(this, CoreService::class.java))
            // 来源渠道
            val channel = getSourceChannel(this)
            EventTracker.onEvent(channel, this)
        } catch (e: Throwable) {
            // Any failure during setup is only printed, so the activity can stay without content
            // or listeners.
            e.printStackTrace()
        }
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Passing the new intent through handleIntent lets a "hot" relaunch of the running activity
     * return to the first tab.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 权限回调 传给 Fragment 处理
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        // Every fragment in the manager gets the result, whatever request code it carries, so each
        // fragment must filter by its own code.
        for (fragment in fragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is true only until the first onResume.
        if (firstResume) {
            firstResume = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 推荐页计时器随页面结束
        countDownTimer?.cancel()
    }

    override fun onScrollChanged(scrollView: NestedScrollView?) {
    }

    override fun onRefreshAds() {
        // The activity shows an ad only when AdManager reports ads as enabled.
        if (AdManager.isAdEnabled()) {
            AdManager.showAd(this)
        }
    }

    override fun updateTabBackground() {
        if (packageName != "")
            return
        if ("tab_weather" == currentTab) {
            binding?.let {
                it.bottomTabLayout?.let { tabLayout ->
                    tabLayout.setBackgroundResource(R.drawable.home_tab_bottom_bg)
                }
            }

        } else {
            // 复位Tab颜色
            binding?.let {
                it.bottomTabLayout?.let { tabLayout ->
                    tabLayout.setBackgroundResource(R.drawable.home_tab_bottom_bg)
                }
            }

        }
    }

    /**
     * 根据id获取View，如果缓存中存在就直接返回，否则通过findViewById查找
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        // This version searches the activity's window directly. A null result is stored and
        // searched again on the next call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * 清除缓存
     */
    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}
