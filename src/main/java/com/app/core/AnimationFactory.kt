/*
 * Default methods build fade, scale and slide entrance animations bound to the given list adapter,
 * which implementers inherit unless they override them.
 */
package com.app.core

import com.chad.library.adapter.base.BaseQuickAdapter

interface AnimationFactory {
    fun createAlphaIn(adapter: BaseQuickAdapter<*, *>): AlphaInAnimation =
        AlphaInAnimation(adapter)

    fun createScaleIn(adapter: BaseQuickAdapter<*, *>): ScaleInAnimation =
        ScaleInAnimation(adapter)

    fun createSlideIn(adapter: BaseQuickAdapter<*, *>): SlideInAnimation =
        SlideInAnimation(adapter)
}
