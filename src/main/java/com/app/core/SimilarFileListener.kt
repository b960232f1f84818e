package com.app.core

/**
 * Events of the similar-photo list. The thumbnail's select tap (onPictureSelected) toggles the
 * photo, the same job as onItemToggle.
 */
interface SimilarFileListener {
    fun onCleanClick(bean: ScanFile, position: Int)
    fun onItemToggle(bean: ScanFile, position: Int, posIndex: Int)
    fun onPictureSelected(bean: ScanFile, position: Int, posIndex: Int) = onItemToggle(bean, position, posIndex)
}

/** Taps on a similar-photo tile: the bottom strip selects, the picture opens the preview. */
interface OnSimilarItemClickListener {
    fun onBottomClick()
    fun onTopClick()
}
