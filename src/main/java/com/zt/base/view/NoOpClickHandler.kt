package com.zt.base.view

// appendText 的默认点击事件，用于判断是否传入了点击回调
internal object NoOpClickHandler : () -> Unit {
    /**
     * appendText compares against this very object to tell whether a click callback was passed in.
     */
    override fun invoke() {
        // 不执行任何操作
    }
}
