package com.bytedance.sdk.d

import androidx.lifecycle.ViewModel

/** Base of the app's view models; the plain one is handed out by the app's Koin container. */
open class BaseViewModel : ViewModel()
