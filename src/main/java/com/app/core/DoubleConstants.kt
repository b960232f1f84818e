/*
 * Exposes IEEE 754 double-precision limits and special values as compile-time constants, plus
 * getter functions that return the same values from Kotlin's Double; the constants and getters
 * share no state and need no call order.
 */
package com.app.core

import kotlin.SinceKotlin

public object DoubleConstants {
    @SinceKotlin("1.4")
    public const val MAX_VALUE: Double = 1.7976931348623157E308
    /**
     * This is the smallest positive subnormal double, not the most negative value; that is
     * -MAX_VALUE.
     */
    @SinceKotlin("1.4")
    public const val MIN_VALUE: Double = 4.9E-324
    @SinceKotlin("1.4")
    public const val NaN: Double = Double.NaN
    @SinceKotlin("1.4")
    public const val NEGATIVE_INFINITY: Double = Double.NEGATIVE_INFINITY
    @SinceKotlin("1.4")
    public const val POSITIVE_INFINITY: Double = Double.POSITIVE_INFINITY
    @SinceKotlin("1.4")
    public const val SIZE_BITS: Int = 64
    @SinceKotlin("1.4")
    public const val SIZE_BYTES: Int = 8

    public fun getPositiveInfinity(): Double = Double.POSITIVE_INFINITY

    public fun getMaxValue(): Double = Double.MAX_VALUE

    public fun getNegativeInfinity(): Double = Double.NEGATIVE_INFINITY

    public fun getMinValue(): Double = Double.MIN_VALUE

    public fun getNaN(): Double = Double.NaN
}
