/*
 * refresh rebuilds the list header and body. It runs on resume, on every network type or Wi-Fi
 * event from NetworkChangesHelp, and on each NewWifiViewModel state except SCAN and OPEN_UNLOCK.
 * SCAN shows the scanning view and asks WifiManager for a new scan. The binding exists only
 * between onCreateView and onDestroyView; refresh and scan return early outside that span, because
 * the listeners can still fire then.
 */
package com.bytedance.sdk.d

import android.content.Context
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.app.core.NetworkUtils2
import com.app.core.PermissionHelper
import com.app.core.WifiConnector
import com.bytedance.sdk.d.databinding.AdapterScanWifiViewBinding
import com.bytedance.sdk.d.databinding.FragmentWifiBinding
import com.ll.tools.ui.home.HomeBaseFragment

/**
 * The Wi-Fi tab (tab_wifi): the nearby networks, the connected one first. Instead of the list it
 * shows why there is none: no location permission (with the tip) or Wi-Fi off, scanning, or
 * nothing found; above it, the offer to turn on mobile data while there is no network at all.
 */
class WifiFragment : HomeBaseFragment() {
    /**
     * Null before the view is created and after it is destroyed; callers must check it.
     */
    private var binding: FragmentWifiBinding? = null
    private val viewModel by lazy { ViewModelProvider(this)[NewWifiViewModel::class.java] }
    private val adapter = NewWifiAdapter()
    private val networkHelp = NetworkChangesHelp()

    /**
     * Looked up again on each access; requireContext throws once the fragment is detached.
     */
    private val wifiManager: WifiManager
        get() = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adding the helper as a lifecycle observer lets it receive this fragment's lifecycle
        // events.
        lifecycle.addObserver(networkHelp)
        networkHelp.setNetworkTypeListener { refresh() }
        networkHelp.setWifiEventListener { refresh() }
        adapter.setOnItemActionListener { bean, helping ->
            if (helping) DoctorHelpDialog(requireActivity(), bean.wifiName).show()
            else OperateWifiDialog(requireActivity(), bean).show()
        }
        // The fragment is the lifecycle owner here, so states reach this observer only while the
        // fragment is at least started. The latest state is delivered when it starts again.
        NewWifiViewModel.stateLiveData.observe(this) { state ->
            when (state) {
                NewWifiViewModel.WifiState.SCAN -> scan()
                NewWifiViewModel.WifiState.OPEN_UNLOCK -> adapter.notifyFirstUnconnected()
                else -> refresh()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentWifiBinding.inflate(inflater, container, false)
        this.binding = binding
        // The adapter lives as long as the fragment, but the list view is made anew with each
        // view, so the adapter is attached again every time.
        val listView = viewModel.createWifiListView(requireActivity()) as RecyclerView
        listView.adapter = adapter
        adapter.headerWithEmptyEnable = true
        binding.wifiContainer.addView(listView)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(requireActivity(), requestCode, permissions, grantResults)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun refresh() {
        val binding = binding ?: return
        val activity = activity ?: return
        val permitted = viewModel.hasLocationPermission(activity)
        binding.permissionTip.root.visibility = if (permitted) View.GONE else View.VISIBLE
        // Headers are cleared first, so repeated refreshes never stack more than one mobile-data
        // offer.
        adapter.removeAllHeaderView()
        if (!NetworkUtils2.isActiveNetworkAvailable()) {
            adapter.addHeaderView(viewModel.createOpen4gView(activity))
        }
        // Without location permission or with Wi-Fi off, the list is emptied and the no-Wi-Fi view
        // is shown. Otherwise an empty scan result shows the not-found view.
        if (!permitted || !wifiManager.isWifiEnabled) {
            adapter.setEmptyView(viewModel.createNoWifiView(activity, binding))
            adapter.setList(emptyList())
        } else {
            adapter.setEmptyView(viewModel.createNotFoundWifiView(activity))
            adapter.setList(nearbyNetworks())
        }
    }

    /** Scans again; the list comes back with the scan-results broadcast. */
    private fun scan() {
        val binding = binding ?: return
        // Emptying the list makes the scanning view visible as the empty view until a later
        // refresh replaces it.
        adapter.setEmptyView(AdapterScanWifiViewBinding.inflate(layoutInflater, binding.wifiContainer, false).root)
        adapter.setList(emptyList())
        // When the system refuses the scan, refresh runs at once so the scanning view does not
        // stay up.
        @Suppress("DEPRECATION")
        if (!wifiManager.startScan()) refresh()
    }

    /** One entry per network name, strongest signal first, the current network on top. */
    private fun nearbyNetworks(): List<WifiBean> {
        val info = WifiConnector(requireContext()).getWifiInfo()
        // WifiInfo returns a UTF-8 SSID wrapped in quotes, while scan results give it bare, so the
        // quotes are removed before comparing.
        val current = info.ssid?.removeSurrounding("\"")
        // Any supplicant state other than COMPLETED counts as still connecting. This text is used
        // only if the current SSID also appears in the scan results.
        val currentState = if (info.supplicantState == SupplicantState.COMPLETED) "已连接" else "正在连接"
        // Example: A at -70, B at -50 and A at -40 sort to A-40, B-50, A-70. distinctBy keeps the
        // first of each name, giving A, B. If B is current, the final stable sort lifts it to the
        // top (B, A) and leaves the others in signal order.
        return wifiManager.scanResults
            .filter { !it.SSID.isNullOrEmpty() }
            .sortedByDescending { it.level }
            .distinctBy { it.SSID }
            .map { WifiBean(it.SSID, if (it.SSID == current) currentState else null, it.capabilities ?: "") }
            .sortedByDescending { it.state != null }
    }
}
