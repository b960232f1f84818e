package com.bytedance.sdk.d

import android.os.Bundle
import com.bytedance.sdk.d.databinding.ActivityCommonResultBinding
import org.koin.android.ext.android.inject

/** The page a network tool ends on: the message passed in the extra "content". */
class CommonResultActivity : AacActivity<BaseViewModel>() {
    override val viewModel: BaseViewModel by inject()

    override val viewBinding: ActivityCommonResultBinding by lazy { ActivityCommonResultBinding.inflate(layoutInflater) }

    override fun initContent(savedInstanceState: Bundle?) {
        viewBinding.titleBar.setTitleText(getString(R.string.wifi_result_title), "#ffffff")
        viewBinding.tvContent.text = intent.getStringExtra("content")
    }
}
