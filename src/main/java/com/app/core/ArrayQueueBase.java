/*
 * Abstract queue base holding a public item array, two sizes and an index.
 */
package com.app.core;

public abstract class ArrayQueueBase<E> extends QueueBase<E> {
    public E[] items;
    public long sizeA;
    public long sizeB;
    public int index;

    public ArrayQueueBase() {
    }
}
