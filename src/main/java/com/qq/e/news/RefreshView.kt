package com.qq.e.news

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.qq.e.news.databinding.PageScanRefreshViewBinding

/**
 * Loading cover laid over a content feed until its first content shows.
 */
class RefreshView(context: Context) : FrameLayout(context) {
    val binding = PageScanRefreshViewBinding.inflate(LayoutInflater.from(context), this, true)
}
