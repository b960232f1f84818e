package com.app.core

/** Publishes whether the config is synced to the observers of [AppViewModelHolder.liveData]; main thread only. */
class ConfigState private constructor() {
    fun setSynced(synced: Boolean) {
        AppViewModelHolder.getInstance().viewModel.initState.value = synced
    }

    companion object {
        private val state = ConfigState()

        @JvmStatic
        fun get() = state
    }
}
