package com.app.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference

/**
 * Shows one tab fragment of a list in a container and hides the others. The manager, container and tags of the
 * last [showFragment] are kept so that [preloadFragment] can switch by position alone.
 */
object FragmentSwitcher {
    private var manager: WeakReference<FragmentManager>? = null
    private var containerId = 0
    private var tags: Array<String?> = emptyArray()

    /** Adds the fragment at [position] (tagged with its tab key) if it is not yet added, shows it, hides the rest. */
    fun showFragment(fm: FragmentManager, fragments: List<Fragment>, containerId: Int, tags: Array<String?>, position: Int) {
        manager = WeakReference(fm)
        this.containerId = containerId
        this.tags = tags
        val target = fragments.getOrNull(position) ?: return
        // A tab added after the first screen is added hidden, then shown: like every later showing, its first one
        // reaches onHiddenChanged(false), where the tabs ask for their permissions.
        if (!target.isAdded && fragments.any { it.isAdded }) {
            fm.beginTransaction().add(containerId, target, tags.getOrNull(position)).hide(target).commitNowAllowingStateLoss()
        }
        val transaction = fm.beginTransaction()
        fragments.filter { it !== target && it.isAdded }.forEach { transaction.hide(it) }
        if (target.isAdded) transaction.show(target) else transaction.add(containerId, target, tags.getOrNull(position))
        transaction.commitNowAllowingStateLoss()
    }

    /** Switches to the fragment at [position] in the manager and container of the last [showFragment]. */
    fun preloadFragment(position: Int, fragments: List<Fragment>) {
        val fm = manager?.get() ?: return
        if (!fm.isDestroyed) showFragment(fm, fragments, containerId, tags, position)
    }

    /** Removes every fragment from [fm] (before the tabs are rebuilt). */
    fun clearFragments(fm: FragmentManager) {
        val transaction = fm.beginTransaction()
        fm.fragments.forEach { transaction.remove(it) }
        transaction.commitNowAllowingStateLoss()
    }
}
