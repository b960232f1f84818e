/*
 * Base for bounded queues backed by an AtomicReferenceArray sized by
 * MathUtils.nextPowerOfTwo(capacity), where a slot index is a sequence number masked with size
 * minus one. Subclasses supply offer, poll, peek and size and use these helpers for volatile
 * reads, volatile writes and lazySet writes, which stay ordered but may reach other threads later.
 */
package com.app.core;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

public abstract class RingBuffer2<E> extends AbstractQueue<E> {
    public final int mask;
    public final AtomicReferenceArray<E> buffer;

    public RingBuffer2(int capacity) {
        int size = MathUtils.nextPowerOfTwo(capacity);
        // For a size of 16, mask is 15.
        mask = size - 1;
        buffer = new AtomicReferenceArray<>(size);
    }

    @Override
    public void clear() {
        while (poll() != null || !isEmpty()) ;
    }

    @Override
    public Iterator<E> iterator() {
        // Inherited methods that iterate, such as contains or toString from AbstractCollection,
        // throw this as well.
        throw new UnsupportedOperationException();
    }

    public final E elementAt(int index) {
        return getFrom(buffer, index);
    }

    public final int toIndex(long index) {
        // The cast binds before the mask, so only the low 32 bits of the long count; with mask 15,
        // index 37 maps to slot 5.
        return (int) index & mask;
    }

    public final void lazySetElement(int index, final E e) {
        buffer.lazySet(index, e);
    }

    /**
     * Writes to the array passed in, not necessarily the buffer field.
     */
    public final void putOrdered(AtomicReferenceArray<E> buffer, int index, E e) {
        buffer.lazySet(index, e);
    }

    public final void putVolatile(AtomicReferenceArray<E> buffer, int index, E e) {
        buffer.set(index, e);
    }

    public final void lazySetAt(int index, E e) {
        buffer.lazySet(index, e);
    }

    public final E getAt(int index) {
        return buffer.get(index);
    }

    public final E getVolatile(AtomicReferenceArray<E> buffer, int index) {
        return buffer.get(index);
    }

    public final void putLazy(AtomicReferenceArray<E> buffer, int index, E e) {
        buffer.lazySet(index, e);
    }

    public final E getFrom(AtomicReferenceArray<E> buffer, int index) {
        return buffer.get(index);
    }

    public final int maskIndex(long index, int mask) {
        return (int) index & mask;
    }
}
