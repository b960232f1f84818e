/*
 * Adds a volatile consumer index to the concurrent queue base. The index is read directly and
 * updated only by compare-and-swap through Unsafe.
 */
package com.app.core;

import rx.internal.util.SuppressAnimalSniffer;

@SuppressAnimalSniffer
public abstract class ConsumerIndexedQueue<E> extends ConcurrentQueueBase<E> {

    /**
     * The offset is looked up once by name, so the string must match the field declared below.
     */
    private static final long CONSUMER_INDEX_OFFSET = PlatformCheck.fieldOffset(ConsumerIndexedQueue.class, "consumerIndex");

    private volatile long consumerIndex;

    public ConsumerIndexedQueue(int capacity) {
        super(capacity);
    }

    public final long getConsumerIndex() {
        return consumerIndex;
    }

    public final boolean casConsumerIndex(long expect, long newValue) {
        return PlatformCheck.UNSAFE.compareAndSwapLong(this, CONSUMER_INDEX_OFFSET, expect, newValue);
    }
}
