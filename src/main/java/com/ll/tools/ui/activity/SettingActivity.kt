/*
 * Hosts a SettingFragment inside the settings container of activity_settings after calling
 * StatusBarUtil.setLightMode. commitNow applies the replace synchronously, so the fragment is
 * attached before onCreate returns.
 */
package com.ll.tools.ui.activity

import android.os.Bundle
import com.ll.tools.R
import com.ll.tools.ui.home.SettingFragment
import com.zt.base.ui.base.BaseActivity
import com.zt.base.util.StatusBarUtil

class SettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        StatusBarUtil.setLightMode(this, true)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.settings, SettingFragment())
            .commitNow()
    }
}
