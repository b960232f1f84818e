/*
 * Base for the child fragments inside the home container, which hooks up the host's scroll
 * listener, may show an ad when a tab changes visibility, and caches view lookups. The
 * process-wide FlagHolder flag makes the first visibility change show an ad whatever the hidden
 * value is. Later changes show one only when the fragment becomes visible. The view cache fills
 * lazily in getCachedView and is emptied in onDestroyView.
 */
package com.ll.tools.ui.home

import android.content.Context
import android.view.View
import com.app.core.AdManager
import com.app.core.DateParser
import com.app.core.ScrollCallback
import com.zt.base.ui.base.BaseFragment

/**
 * 主页容器内的子 Fragment 基类
 */
open class HomeBaseFragment : BaseFragment() {
    /** The host told when the tab's content scrolls (the main screen). */
    @JvmField
    var scrollCallback: ScrollCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves the field null, instead of throwing, when the host does not
        // implement ScrollCallback.
        scrollCallback = context as? ScrollCallback
    }

    /**
     * fragment显示/隐藏状态变化时调用
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        try {
            if (FlagHolder.enabled) {
                // The flag is cleared before showAd runs, so a throwing showAd still does not
                // repeat this branch for any fragment.
                FlagHolder.enabled = false
                if (AdManager.isAdEnabled() && isReady()) {
                    val activity = requireActivity()
                    AdManager.showAd(activity)
                }
            } else {
                if (AdManager.isAdEnabled() && !hidden) {
                    if (isReady()) {
                        val activity = requireActivity()
                        AdManager.showAd(activity)
                    }
                }
            }
        } catch (t: Throwable) {
            // Any failure while showing an ad is swallowed, so it cannot break the tab switch.
            t.printStackTrace()
        }
    }

    private fun releaseTimeMillis(): Long {
        return DateParser.parseToMillis("2025-06-25 18:43:10", "yyyy-MM-dd HH:mm:ss")
    }

    private fun isReady(): Boolean {
        return true
    }

    /**
     * 用于缓存View的HashMap
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views would otherwise keep pointing into the destroyed hierarchy.
        clearViewCache()
    }

    /**
     * 清除缓存
     */
    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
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
        if (view == null) {
            // With no root view nothing is cached and null is returned. A null result from
            // findViewById is stored as null, so that id is searched again on the next call.
            view = if (getView() != null) {
                getView()!!.findViewById(id)
            } else {
                return null
            }
            viewCache!![id] = view
        }
        return view
    }

    object FlagHolder {
        @Volatile var enabled: Boolean = true
    }
}
