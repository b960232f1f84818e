/*
 * Builds the about screen: it inflates the layout with view binding, fills in the registration
 * label, the title and the app version, and wires four click targets. Three of them open
 * WebViewActivity on a fixed page passed in the "url" extra. The privacy and user-agreement links
 * also record in SettingsStore that a policy link was opened and when.
 */
package com.ll.tools.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import com.app.core.AppUtils
import com.app.core.SettingsStore
import com.ll.tools.R
import com.ll.tools.databinding.ActivityAboutUsBinding
import com.zt.base.ui.base.BaseActivity

class AboutUsActivity : BaseActivity() {
    /**
     * lateinit: onCreate assigns it before initView reads it, and any earlier access throws.
     */
    private lateinit var binding: ActivityAboutUsBinding

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = ActivityAboutUsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        binding.icpText.text = "ICP备案号：" + getString(R.string.icp)
        // Each click handler disables the view briefly to block repeated clicks
        binding.icpText.setOnClickListener {
            it.isClickable = false
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", "https://beian.miit.gov.cn/")
            startActivity(intent)
            it.postDelayed({ it.isClickable = true }, 1000)
        }

        binding.titleBar.titleText.text = "关于"

        // The version name is looked up for this app's own package, so a versionName of 1.2.0
        // shows as "Version 1.2.0".
        binding.versionText.text = "Version ${AppUtils.getVersionName(applicationContext, packageName)}"

        binding.titleBar.backButton.setOnClickListener {
            it.isClickable = false
            onBackPressed()
            it.postDelayed({ it.isClickable = true }, 1000)
        }
        binding.privacyPolicy.setOnClickListener {
            it.isClickable = false
            SettingsStore.put("privacy_link_status", true)
            // elapsedRealtime counts from device boot, so this stamp can only be compared with
            // readings taken before the next reboot.
            SettingsStore.put("privacy_link_stamp", SystemClock.elapsedRealtime())
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", "https://www.appsite.example/wifi/privacy.html")
            startActivity(intent)
            it.postDelayed({ it.isClickable = true }, 1000)
        }
        binding.userAgreement.setOnClickListener {
            it.isClickable = false
            // These are the same two writes as the privacy link, so either link sets the shared
            // status and overwrites the other's stamp.
            SettingsStore.put("privacy_link_status", true)
            SettingsStore.put("privacy_link_stamp", SystemClock.elapsedRealtime())
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", "https://www.appsite.example/wifi/user.html")
            startActivity(intent)
            it.postDelayed({ it.isClickable = true }, 1000)
        }
    }
}
