/*
 * Shows news as swipeable tabs whose channels come either from a remote channel list or, on error
 * or after a 3-second timeout, from the view model's local categories. loadChannels starts the
 * remote request and posts the timeout, and onChannelListLoaded and onChannelListError then
 * compete to fill the view model's defaultTabIds and defaultCategories. Whichever runs first sets
 * channelsLoaded, so any later call returns at its guard. The winner attaches a ViewPager2 adapter
 * and TabLayoutMediator to the binding, and may load the banner ad.
 */
package com.dorreno.news

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.baidu.mobads.sdk.api.CpuChannelListManager
import com.baidu.mobads.sdk.api.CpuChannelResponse
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dorreno.news.databinding.FragmentNewsBinding
import com.app.core.AdSlot2
import com.app.core.FragmentVisibilityListener
import com.app.core.isAllowedWithPrivacy
import com.app.core.runSafely

class NewsFragment @JvmOverloads constructor(fragmentImpl: FragmentVisibilityListener? = null) : NewsBaseFragment(),
    CpuChannelListManager.CpuChannelListListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; the callbacks reach views only through
     * safe calls, so a late callback changes no views once this is null.
     */
    private var binding: FragmentNewsBinding? = null
    private var channelManager: CpuChannelListManager? = null
    val viewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProvider(this)[NewsViewModel::class.java]
    }

    private var fragmentImpl: FragmentVisibilityListener? = fragmentImpl
    /**
     * Stays true until markNotFirstShow is called; while false, loadChannels hides the
     * placeholder.
     */
    private var firstShow = true
    /**
     * Set by the first callback that rebuilds the tabs; the later remote result or timeout then
     * returns without changes.
     */
    private var channelsLoaded = false

    private fun loadChannels() {
        if (!firstShow) binding?.apply {
            placeholder.visibility = View.GONE
        }
        channelManager = CpuChannelListManager(requireActivity(), this)
        channelManager!!.loadChannelList(AdSlot2.channelCodes, AdSlot2.channelTypes)
        // Fall back to the local channel list if nothing has loaded in time
        Handler().postDelayed({
            if (!channelsLoaded) {
                onChannelListError("local load", -2)
            }
        }, 3000L)
    }

    /**
     * 本地列表
     */
    override fun onChannelListError(message: String?, errorCode: Int) {
        // Proceeds only while the activity is alive, no list is applied, and defaultTabIds holds
        // exactly one entry.
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed ||
            channelsLoaded || viewModel.defaultTabIds.size != 1) return
        viewModel.let { vm ->
            channelsLoaded = true
            val size = vm.categories.size
            vm.defaultTabIds.clear()
            vm.defaultCategories.clear()
            // Maps each local category name to its id in tabIds, using 1022 when absent:
            // categories ["A","B"] with tabIds {"A":5} give {"A":5,"B":1022}.
            for (i in 0 until size) {
                val name = vm.categories[i]
                var id = vm.tabIds[name]
                if (id == null) {
                    id = 1022
                }
                vm.defaultTabIds[name] = id!!
                vm.defaultCategories.add(name)
            }
            binding?.apply {
                with(viewPager) {
                    // Keeps one page on each side of the current one alive.
                    offscreenPageLimit = 1
                    orientation = ViewPager2.ORIENTATION_HORIZONTAL
                    adapter = object : FragmentStateAdapter(activity ?: FragmentActivity::class.java.newInstance()) {
                        override fun createFragment(position: Int): Fragment {
                            val fragment = NewsPageFragment()
                            // The page receives its channel id under "key", looked up through the
                            // category at the same position, with 1022 if missing.
                            val key = vm.defaultTabIds[vm.defaultCategories[position]] ?: 1022
                            val bundle = Bundle()
                            bundle.putInt("key", key)
                            fragment.arguments = bundle
                            return fragment
                        }

                        override fun getItemCount(): Int {
                            return vm.defaultTabIds.size
                        }
                    }
                }
                viewPager?.let {
                    // Tab titles follow defaultCategories by position, and autoRefresh re-syncs
                    // tabs when the adapter changes.
                    TabLayoutMediator(tabLayout, it, true) { tab: TabLayout.Tab, position: Int ->
                        tab.text = vm.defaultCategories[position]
                    }
                }?.attach()
                // The banner loads only when an app id is set and isAllowedWithPrivacy returns
                // false.
                if (!TextUtils.isEmpty(AdSlot2.appId) && !isAllowedWithPrivacy(requireContext()))
                    binding?.adView?.load(requireActivity())
            }
        }
    }

    /**
     * 接口拉回的列表
     */
    override fun onChannelListLoaded(list: List<CpuChannelResponse>?) {
        // Adds to the local guard a rejection of null or empty lists.
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed ||
            channelsLoaded || list == null || list.size < 1 || viewModel.defaultTabIds.size != 1) return
        viewModel.let { vm ->
            channelsLoaded = true
            val size = list.size
            vm.defaultTabIds.clear()
            vm.defaultCategories.clear()
            // Each channel's name serves as both the map key and the tab title, with its channelId
            // as the value passed to the page.
            for (i in 0 until size) {
                val response = list[i]
                val channelId = response.channelId
                val channelName = response.channelName
                vm.defaultTabIds[channelName] = channelId
                vm.defaultCategories.add(channelName)
            }
            binding?.apply {
                with(viewPager) {
                    offscreenPageLimit = 1
                    orientation = ViewPager2.ORIENTATION_HORIZONTAL
                    adapter = object : FragmentStateAdapter(activity ?: FragmentActivity::class.java.newInstance()) {
                        override fun createFragment(position: Int): Fragment {
                            val fragment = NewsPageFragment()
                            val key = vm.defaultTabIds[vm.defaultCategories[position]] ?: 1022
                            val bundle = Bundle()
                            bundle.putInt("key", key)
                            fragment.arguments = bundle
                            return fragment
                        }

                        override fun getItemCount(): Int {
                            return vm.defaultTabIds.size
                        }
                    }
                }
                viewPager?.let {
                    TabLayoutMediator(tabLayout, it, true) { tab: TabLayout.Tab, position: Int ->
                        tab.text = vm.defaultCategories[position]
                    }
                }?.attach()
                if (!TextUtils.isEmpty(AdSlot2.appId) && !isAllowedWithPrivacy(requireContext()))
                    binding?.adView?.load(requireActivity())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container, and the binding is kept for the channel
        // callbacks.
        return FragmentNewsBinding.inflate(inflater, container, false).let {
            binding = it
            it.root
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Passes the hidden flag and activity to the optional listener, inside runSafely.
        runSafely { fragmentImpl?.onVisibilityChanged(hidden, requireActivity()) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each new view creates a new channel manager and a new fallback timer before super runs.
        loadChannels()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Once called, the next loadChannels hides the placeholder.
     */
    fun markNotFirstShow() {
        firstShow = false
    }

}
