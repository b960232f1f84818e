/*
 * Mutable holder pairing a long time value with an int count.
 */
package com.app.core;

public final class TimedCount {
    public long time;
    public int count;

    public TimedCount(final long time, final int count) {
        this.time = time;
        this.count = count;
    }
}
