/*
 * Reuses up to 20 idle items from a queue; obtain falls back to the subclass's create when the
 * queue is empty, and recycle drops items once it is full.
 */
package com.app.core;

import java.util.Queue;

public abstract class ObjectPool<T extends PoolItem> {

    private static final int maxSize = 20;

    private final Queue<T> pool = QueueFactory.createQueue(maxSize);

    public void recycle(T object) {
        if (pool.size() < maxSize) {
            pool.offer(object);
        }
    }

    public T obtain() {
        final T item = pool.poll();
        return (item != null) ? item : create();
    }

    public abstract T create();
}
