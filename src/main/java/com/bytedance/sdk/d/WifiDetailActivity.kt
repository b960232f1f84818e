/*
 * Reads the WifiBean from the intent and fills the name, security and state lines from it.
 * Security comes from WifiConnector's cipher type for the bean's scan capabilities.
 */
package com.bytedance.sdk.d

import android.os.Bundle
import com.app.core.WifiConnector
import com.bytedance.sdk.d.databinding.ActivityWifiDetailBinding
import org.koin.android.ext.android.inject

/** One network's details: the WifiBean passed in the extra "wifi_key". */
class WifiDetailActivity : AacActivity<BaseViewModel>() {
    override val viewModel: BaseViewModel by inject()

    override val viewBinding: ActivityWifiDetailBinding by lazy { ActivityWifiDetailBinding.inflate(layoutInflater) }

    override fun initContent(savedInstanceState: Bundle?) {
        // A missing extra, or one that is not a WifiBean, finishes the screen and returns before
        // any view is filled.
        val bean = intent.getSerializableExtra("wifi_key") as? WifiBean ?: return finish()
        viewBinding.titleBar.setTitleText(getString(R.string.wifi_detail), "#ffffff")
        viewBinding.tvName.text = getString(R.string.wifi_detail_name, bean.wifiName)
        val cipher = WifiConnector(this).getCipherType(bean.capabilities)
        // An open network shows the "open" text. Any other cipher shows its enum name with the
        // WIFICIPHER_ prefix removed.
        val security = if (cipher == WifiConnector.CipherType.WIFICIPHER_NOPASS) getString(R.string.wifi_security_open)
        else cipher.name.removePrefix("WIFICIPHER_")
        viewBinding.tvSecurity.text = getString(R.string.wifi_detail_security, security)
        // A null state, meaning the network is not the current one, shows the idle text.
        viewBinding.tvState.text = getString(R.string.wifi_detail_state, bean.state ?: getString(R.string.wifi_state_idle))
    }
}
