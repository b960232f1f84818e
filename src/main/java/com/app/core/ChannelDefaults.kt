/*
 * Declares a channel interface that is both sender and receiver, with a companion holding capacity
 * constants and a buffer size read once from a system property.
 */
package com.app.core

interface ChannelDefaults<E> : ChannelSender<E>, ChannelReceiver<E> {
    companion object ChannelSettings {
        const val OPTIONAL = -2
        const val CONFLATED = -1
        const val BUFFERED = 0
        /**
         * This key is not used below, where the same text is passed again, so changing it alone
         * has no effect.
         */
        const val DEFAULT_BUFFER_PROPERTY = "kotlinx.coroutines.channels.defaultBuffer"
        const val RENDEZVOUS = -3
        const val UNLIMITED = 2147483647

        // Buffer size from the system property: 64 by default, kept within 1..2147483646
        val defaultBufferSize: Int = readIntSystemProp(
            "kotlinx.coroutines.channels.defaultBuffer",
            64,
            1,
            2147483646
        )
    }
}
