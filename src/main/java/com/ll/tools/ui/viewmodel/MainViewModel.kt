/*
 * Holds the bottom-bar tab list along with its keys and fragments, each filled lazily from the
 * BottomBarProvider repository on first use. updateTabs swaps in a new list, rebuilds the key
 * array, and drops the fragments so they are created again on the next access. isTabsChanged
 * compares lists by size and by key order.
 */
package com.ll.tools.ui.viewmodel

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.app.core.BottomBarItem
import com.app.core.BottomBarProvider
import com.app.core.toSafeList

class MainViewModel : ViewModel() {
    private var items: List<BottomBarItem>? = null
    private var keysCache: Array<String?>? = null
    private var fragmentList: ArrayList<Fragment>? = null

    private fun loadItems() {
        items = BottomBarProvider.instance.repo.items
    }

    private fun buildKeys() {
        val list = ArrayList<Any>()
        if (items == null) loadItems()
        for (it in items!!) {
            // A null key is replaced by a String created by reflection, so every position has a
            // non-null entry.
            list.add(it.key() ?: kotlin.String::class.java.newInstance())
        }
        keysCache = list.toArray(arrayOfNulls<String>(0))
    }

    fun updateTabs(list: List<BottomBarItem>) {
        // Clears the old list before dropping it, so anyone holding the list from fragments
        // sees it emptied.
        fragmentList?.clear()
        keysCache = null
        fragmentList = null
        items = list
        buildKeys()
    }

    fun isTabsChanged(list: List<BottomBarItem>?): Boolean {
        val current = items
        // a null list never counts as a change
        if (current == null || list == null) return current != list && list != null
        if (toSafeList(current).size != list.size) return true
        val n = toSafeList(items).size
        for (i in 0 until n) {
            // TextUtils.equals treats two null keys as equal.
            if (!TextUtils.equals(toSafeList(items)[i].key(), list[i].key())) return true
        }
        return false
    }

    /** The tab keys by position, which tag the tab fragments. */
    val fragmentTag: Array<String?>
        get() {
            if (keysCache == null) {
                buildKeys()
            }
            return keysCache!!
        }

    val fragments: ArrayList<Fragment>
        get() {
            if (fragmentList == null) {
                // Each fragment receives its list position, and the list is reused until
                // updateTabs clears it.
                fragmentList = ArrayList()
                if (items == null) loadItems()
                val list = items!!
                for (i in 0 until list.size) {
                    fragmentList!!.add(list[i].createFragment(i))
                }
            }
            return fragmentList!!
        }

    val tabs: List<BottomBarItem>
        get() {
            if (items == null) loadItems()
            return items!!
        }

    fun findTab(cmd: String?): BottomBarItem? {
        // Does not load items, so it returns null before the first load; a null cmd matches the
        // first item whose key is null.
        items?.forEach {
            if (cmd == it.key()) return it
        }
        return null
    }

    fun getTabKey(position: Int): String? {
        // Does not build the key cache; returns null until fragmentTag or updateTabs has run.
        if (keysCache == null || position < 0 || position >= keysCache!!.size) return null
        return keysCache?.get(position)
    }
}
