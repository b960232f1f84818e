package com.app.core

import androidx.lifecycle.LiveData
import com.ll.tools.ui.viewmodel.AppViewModel

/** Holds the app's one [AppViewModel] (the remote config) for the screens and the lifecycle tracker. */
class AppViewModelHolder private constructor() {
    val viewModel = AppViewModel()

    /** True each time a config has been synced, so the tabs may have changed (see [ConfigState]). */
    val liveData: LiveData<Boolean>
        get() = viewModel.initState

    /** Requests the config once its interval has passed; before that, re-applies the cached copy unless [onlyRemote]. */
    fun bind(onlyRemote: Boolean) = viewModel.refreshConfig(onlyRemote, needInit = true)

    /** Requests the config now when [force], whatever the interval. */
    fun refreshState(force: Boolean) = viewModel.refreshConfig(needInit = true, forceRefresh = force)

    companion object {
        private val holder by lazy { AppViewModelHolder() }

        @JvmStatic
        fun getInstance() = holder

        @JvmStatic
        fun get() = holder
    }
}
