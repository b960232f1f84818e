package com.app.core

/**
 * Settles the channel the app came from at the start. No attribution service is asked: the install channel
 * (manifest) is stored as the source channel ("src_channel", read by MainThreadRunner.getSourceChannel). The answer,
 * on the main thread, says whether this start shows ads: not for store channels (MainThreadRunner.isChannelAllowed).
 */
class SrcChannelReqLogic private constructor() {
    var isLoaded = false
        private set

    fun requestChannel(callback: (shouldShowAD: Boolean) -> Unit) {
        val context = AppContextHolder.get()
        if (!isLoaded) {
            SettingsStore.put("src_channel", MainThreadRunner.getChannel(context))
            isLoaded = true
        }
        val shouldShowAD = !MainThreadRunner.isChannelAllowed(context)
        runOnMainThread { callback(shouldShowAD) }
    }

    companion object {
        private val instance = SrcChannelReqLogic()

        @JvmStatic
        fun getInstance() = instance
    }
}
