/*
 * Shows an inflated result layout whose close button finishes the activity. The binding is set as
 * the content before initListeners runs, so the button exists when the listener is attached.
 */
package com.ll.tools.ui.activity

import android.os.Bundle
import com.ll.tools.databinding.ActivityFontSizeResultLayoutBinding
import com.zt.base.ui.base.BaseActivity

class FontSizeResultActivity : BaseActivity() {
    private var binding: ActivityFontSizeResultLayoutBinding? = null

    private fun initListeners() {
        binding?.closeButton?.setOnClickListener { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFontSizeResultLayoutBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        initListeners()
    }
}
