/*
 * Holds one clean-result row's icon, texts, type, and selected and hidden flags; ItemClickListener
 * reports a tapped item with its position.
 */
package com.app.core

/** One row of the clean-result list. */
class JunkItem {
    var iconRes: Int = 0
    var title: String? = null
    var desc: String? = null
    var buttonText: String? = null
    var type: Int = 0
    var isSelected: Boolean = false
    var isHidden: Boolean = false
}

interface ItemClickListener<T> {
    fun onItemClick(item: T, position: Int)
}
