/*
 * Scans the local network of the connected Wi-Fi for devices. It shows the network name, plays a
 * looping animation, and probes each address 1 to 255 under the current address prefix on a
 * network executor. Each probe that answers within one second adds the host's resolved name to a
 * shared list, which is updated and pushed to the adapter on the UI thread. Tapping the button
 * stops the animation, opens the result screen, may show an ad and closes this activity. The
 * title, button text and button state depend on isAllowedWithPrivacy.
 */
package com.bytedance.sdk.d

import android.content.Intent
import android.net.wifi.WifiInfo
import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bytedance.sdk.d.databinding.ActivityProtectNetBinding
import com.app.core.AdDialog
import com.app.core.AdLoader
import com.app.core.AdSlot2
import com.app.core.AppContext
import com.app.core.AppExecutors
import com.app.core.WifiConnector
import com.app.core.isAllowedWithPrivacy
import java.net.InetAddress
import kotlin.LazyThreadSafetyMode

class ProtectNetActivity : AacActivity<ProtectNetViewModel>() {
    private val adapter by lazy {ProtectNetAdapter()}

    private val viewModelLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProvider(this).get(ProtectNetViewModel::class.java)
    }
    override val viewModel: ProtectNetViewModel by viewModelLazy

    // 通过反射调用绑定类的静态方法创建视图绑定
    private val bindingLazy = lazy {
        // The lazy delegate delays inflation until viewBinding is first read.
        ActivityProtectNetBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivityProtectNetBinding
    }
    override val viewBinding: ActivityProtectNetBinding by bindingLazy


    /**
     * The result screen starts before this activity finishes, so the user lands there. The ad is
     * only requested when isAllowedWithPrivacy returns false, and its dialog is kept in
     * protectDialog.
     */
    private fun showResultPage() {
        val newIntent = Intent(this, CommonResultActivity::class.java)
        newIntent.putExtra("content", "防蹭网安全保障已完成")
        startActivity(newIntent)
        if(!isAllowedWithPrivacy(this)){
          protectDialog = AdLoader.showAd(this, AdSlot2.RESULT_PAGE)
        }
        finish()
    }
    private lateinit   var protectDialog: AdDialog
    /**
     * 前往结果页
     */
    private fun goToResultPage() {
        showResultPage()
    }

  private  val wifiHelperLazy = lazy { WifiConnector(AppContext.getContext())}
  private  val wifiHelper : WifiConnector   by   wifiHelperLazy

    override fun onCreateComplete() {
        super.onCreateComplete()

        viewBinding.lottieProtectNetText.setImageAssetsFolder("images/")
        viewBinding.lottieProtectNetText.setAnimation("protect_net.json")
        viewBinding.lottieProtectNetText.loop(true)
        viewBinding.lottieProtectNetText.playAnimation()

    }

    // 用于存储所有ping通的主机名
    @Volatile private var hostNames: java.util.ArrayList<String> = java.util.ArrayList()

    /**
     * 添加一个新的主机名到集合中，并更新UI
     * @param hostName 要添加的主机名字符串
     */
    @Synchronized
    fun addHostName(hostName: String) {
        // The add runs inside runOnUiThread, so every change to hostNames happens on the main
        // thread even though the executor threads call this method. The same list instance is
        // handed to the adapter each time.
        runOnUiThread {
            hostNames.add(hostName)
            adapter.setList(hostNames)
        }
    }
    override fun initContent(savedInstanceState: Bundle?) {

        if(isAllowedWithPrivacy(this)){
            viewBinding.titleBar.setTitleText("局域网", "#ffffff")

        }else{
            viewBinding.titleBar.setTitleText("防蹭网", "#ffffff")

        }

        viewBinding.titleBar.setTitleBgColor("#00000000")


        val info: WifiInfo =  wifiHelper.getWifiInfo()
        // The SSID is shown as WifiInfo returns it, which on Android is usually wrapped in double
        // quotes.
        viewBinding.tvWifiName.text = info.ssid

        viewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        viewBinding.recyclerView.adapter = adapter
        // The adapter starts with the empty list, so the view model's empty view shows until the
        // first reachable host is added.
        adapter.setList(hostNames)
        adapter.setEmptyView(viewModel.createEmptyView(this))
        scanSubnetHosts(info)
        // In this mode the button is disabled, so the click listener below cannot reach the result
        // page.
        if(isAllowedWithPrivacy(this)){
            viewBinding.tvProtectNet.text = "局域网设备IP地址"
            viewBinding.tvProtectNet.isEnabled = false
        }
        viewBinding.tvProtectNet.setOnClickListener {
            viewBinding.lottieProtectNetText.cancelAnimation()
            goToResultPage()
        }
    }

    private fun scanSubnetHosts(wifiInfo: WifiInfo) {
        val protocol = Formatter.formatIpAddress(wifiInfo.ipAddress)

        val posIndex = protocol.lastIndexOf(".")
        val hostname  = protocol.substring(0, posIndex + 1)

        for (i in 1..255) {
            // Each address is built on the calling thread, and the probe itself is queued on the
            // network executor, so the 255 checks do not block the UI.
            val address = InetAddress.getByName(hostname + i.toString())
            var reachable = false
            AppExecutors.getInstance().networkIO().execute(object :Runnable{
                override fun run() {
                    try {
                        // isReachable waits up to 1000 ms. If it throws, reachable stays false and
                        // the host is skipped. canonicalHostName falls back to the plain IP text
                        // when no name resolves.
                        reachable = address.isReachable(1000)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val hostName = address.canonicalHostName

                    if (reachable) {
                        addHostName(hostName)
                    }
                }
            })
        }
    }
}
