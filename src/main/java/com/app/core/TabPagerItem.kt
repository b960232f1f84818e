/*
 * Abstract tab entry that holds a position and title and creates its fragment.
 */
package com.app.core

import androidx.fragment.app.Fragment

abstract class TabPagerItem {

    var position = 0

    abstract fun createFragment(index: Int): Fragment

    var title: String? = ""
}
