/*
 * Lets subclasses supply only entries and put, while keys, values and size come from
 * java.util.AbstractMap's views over entries.
 */
package com.app.core

import java.util.AbstractMap

// Map 抽象适配器，只需实现两个方法
@SinceKotlin("1.1")
abstract class AbstractMapAdapter<K, V> : AbstractMap<K, V>(), MutableMap<K, V> {

    abstract override val entries: MutableSet<MutableMap.MutableEntry<K, V>>

    // 必须由子类实现的方法
    abstract override fun put(key: K, value: V): V?

    // 派生实现（可被子类覆盖以优化）
    override val keys: MutableSet<K> get() = super.keys
    override val values: MutableCollection<V> get() = super.values
    /**
     * Reads the size of entries each time it is asked.
     */
    override val size: Int get() = super.size
}
