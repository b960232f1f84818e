/*
 * Adds to BufferBase a volatile consumer index that is read directly and updated only by a
 * compare-and-swap on its raw field offset.
 */
package com.app.core;

import rx.internal.util.SuppressAnimalSniffer;

@SuppressAnimalSniffer
public abstract class ConsumerIndexBuffer<E> extends BufferBase<E> {

    /**
     * The offset is looked up by field name, so renaming consumerIndex would break
     * casConsumerIndex.
     */
    public static final long CONSUMER_INDEX_OFFSET = PlatformCheck.fieldOffset(ConsumerIndexBuffer.class, "consumerIndex");
    private volatile long consumerIndex;

    public ConsumerIndexBuffer(int capacity) {
        super(capacity);
    }

    public final long getConsumerIndex() {
        return consumerIndex;
    }

    public final boolean casConsumerIndex(long expect, long newValue) {
        return PlatformCheck.UNSAFE.compareAndSwapLong(this, CONSUMER_INDEX_OFFSET, expect, newValue);
    }
}
