package com.app.core

import android.animation.TypeEvaluator

object AnimEvaluators {
    /** Interpolates between two whole numbers (Long or Int) and gives a Long. */
    class LongTypeEvaluator : TypeEvaluator<Number> {
        override fun evaluate(fraction: Float, startValue: Number, endValue: Number): Long =
            startValue.toLong() + ((endValue.toLong() - startValue.toLong()) * fraction).toLong()
    }
}
