package com.qq.e.news

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.qq.e.news.databinding.PageLayoutNetErrorBinding

/**
 * Network error page laid over a content feed whose load failed; its refresh button runs the
 * click handed in by the page.
 */
class ScanErrorPageView(context: Context) : FrameLayout(context) {
    val binding = PageLayoutNetErrorBinding.inflate(LayoutInflater.from(context), this, true)

    fun setRefreshClick(click: () -> Unit) {
        binding.refresh.setOnClickListener { click() }
    }
}
