package com.bytedance.sdk.d

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.app.core.dependencyContainer

/**
 * A screen with one view model and one view binding: shows the binding's root, then runs
 * [initContent] and [onCreateComplete].
 */
abstract class AacActivity<VM : BaseViewModel> : WifiBaseActivity() {
    abstract val viewModel: VM
    abstract val viewBinding: ViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // the app's Koin container hands out the view models of `by inject()`
        dependencyContainer()
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)
        initContent(savedInstanceState)
        onCreateComplete()
    }

    open fun initContent(savedInstanceState: Bundle?) {}

    open fun onCreateComplete() {}
}
