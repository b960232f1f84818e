/*
 * Generates pseudo-random ints with xorwow: five xorshift state words plus an addend that rises by
 * 362437 on each nextInt and is added to the output.
 */
package com.app.core

internal class XorWowRandom(
    x: Int,
    y: Int,
    z: Int,
    w: Int,
    v: Int,
    addend: Int
) : RandomBase() {

    private var x: Int = x
    private var y: Int = y
    private var z: Int = z
    private var w: Int = w
    private var v: Int = v
    private var addend: Int = addend

    init {
        // An all-zero xorshift state would stay zero forever. The 64 warm-up steps then mix the
        // seed.
        require(x or y or z or w or v != 0) { "Initial state must have at least one non-zero element." }
        repeat(64) { nextInt() }
    }

    /**
     * Setting v to seed1's inverse keeps the state nonzero even when both seeds are 0.
     */
    constructor(seed1: Int, seed2: Int) : this(
        seed1, seed2,
        0, 0,
        seed1.inv(),
        (seed1 shl 10) xor (seed2 ushr 4)
    )

    override fun next(bitCount: Int): Int =
        RandomUtils.takeUpperBits(nextInt(), bitCount)

    override fun nextInt(): Int {
        var t = x
        t = t xor (t ushr 2)
        x = y
        y = z
        z = w
        val v0 = v
        w = v0
        v = (v0 xor (v0 shl 4)) xor (t xor (t shl 1))
        addend += 362437
        return v + addend
    }
}
