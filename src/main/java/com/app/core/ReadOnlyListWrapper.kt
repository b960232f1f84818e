/*
 * Exposes a list read-only, mapping each index through toDelegateIndex before reading the
 * delegate.
 */
package com.app.core

open class ReadOnlyListWrapper<T>(private val delegate: List<out T>) : AbstractIndexedList<T>() {
    override fun get(index: Int): T = delegate[toDelegateIndex(index)]
    override val size: Int get() = delegate.size
}
