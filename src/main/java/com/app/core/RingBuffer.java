/*
 * Bounded queue of wrapped notifications, with a separate terminal slot holding a completion or
 * error that is handed out only after the queue drains. The factories choose an Unsafe-based queue
 * when PlatformCheck allows it, and otherwise an atomic array queue. offer, poll and peek
 * synchronize on the instance, and a null queue means the buffer is unsubscribed.
 */
package com.app.core;

import java.util.Queue;

public class RingBuffer implements Disposable {
    /**
     * Capacity is 16 when hasSdkInt() is true and 128 otherwise. The system property can override
     * it, so "256" gives 256, while an unparsable value keeps the default and prints a message.
     */
    public static final int SIZE = computeSize();
    private Queue<Object> queue;
    /**
     * Only the first onError or onCompleted sets this; later terminal calls are ignored until poll
     * hands it out and clears it.
     */
    public volatile Object terminal;
    private final int capacity;

    private static int computeSize() {
        int size = AndroidVersion.hasSdkInt() ? 16 : 128;
        String sizeStr = System.getProperty("rx.ring-buffer.size");
        if (sizeStr != null) {
            try {
                size = Integer.parseInt(sizeStr);
            } catch (NumberFormatException e) {
                System.err.println(StringUtils.concat("Failed to set 'rx.buffer.size' with value ", sizeStr, " => ").append(e.getMessage()).toString());
            }
        }
        return size;
    }

    private RingBuffer(Queue<Object> queue, int size) {
        this.queue = queue;
        this.capacity = size;
    }

    private RingBuffer(boolean isSpmc, int size) {
        // isSpmc selects an UnsafeArrayQueue; otherwise an SpscArrayQueue is used. Both take the
        // same size.
        this.queue = isSpmc ? new UnsafeArrayQueue<>(size) : new SpscArrayQueue<>(size);
        this.capacity = size;
    }

    public RingBuffer() {
        this(new SpscAtomicArrayQueue(SIZE), SIZE);
    }

    public static RingBuffer newSpscBuffer() {
        if (PlatformCheck.isUnsafeAvailable()) {
            return new RingBuffer(false, SIZE);
        }
        return new RingBuffer();
    }

    public static RingBuffer newSpmcBuffer() {
        if (PlatformCheck.isUnsafeAvailable()) {
            return new RingBuffer(true, SIZE);
        }
        return new RingBuffer();
    }

    /**
     * Looks only at the queue, so a buffer holding just a pending terminal still reports empty.
     */
    public boolean isEmpty() {
        Queue<Object> q = this.queue;
        return q == null || q.isEmpty();
    }

    public void onError(Throwable e) {
        if (this.terminal == null) {
            this.terminal = Notification2.createError(e);
        }
    }

    public boolean accept(Object o, NotificationObserver child) {
        return Notification2.deliver(child, o);
    }

    @Override
    public void release() {
        unsubscribe();
    }

    public Object poll() {
        synchronized (this) {
            Queue<Object> q = this.queue;
            if (q == null) {
                return null;
            }
            Object o = q.poll();
            Object t = this.terminal;
            if (o != null) {
                return o;
            }
            // The terminal is returned only when the queue is still empty here, and it is cleared
            // so a second poll gets null.
            if (t == null || q.peek() != null) {
                return o;
            }
            // the terminal notification is handed out once, after the queue has drained
            this.terminal = null;
            return t;
        }
    }

    public int size() {
        Queue<Object> q = this.queue;
        if (q == null) {
            return 0;
        }
        return q.size();
    }

    public synchronized void unsubscribe() {
    }

    public int available() {
        // For example, with capacity 128 and 30 queued items, 98 slots remain.
        return this.capacity - size();
    }

    public Throwable getError(Object o) {
        return Notification2.errorOf(o);
    }

    public void onCompleted() {
        if (this.terminal == null) {
            this.terminal = Notification2.createCompleted();
        }
    }

    public int getCapacity() {
        return this.capacity;
    }

    /**
     * The value is wrapped as a next notification. An IllegalStateException is thrown when the
     * queue is null, and a MissingBackpressureException when the queue rejects the value because
     * it is full; both are thrown after the lock is released.
     */
    public void offer(Object o) throws MissingBackpressureException {
        boolean unsubscribed = true;
        boolean rejected = false;
        synchronized (this) {
            Queue<Object> q = this.queue;
            if (q != null) {
                rejected = !q.offer(Notification2.createNext(o));
                unsubscribed = false;
            }
        }
        if (unsubscribed) {
            throw new IllegalStateException("This instance has been unsubscribed and the queue is no longer usable.");
        }
        if (rejected) {
            throw new MissingBackpressureException();
        }
    }

    public boolean isNext(Object o) {
        return Notification2.isNext(o);
    }

    public boolean isError(Object o) {
        return Notification2.isError(o);
    }

    @Override
    public boolean isUnsubscribed() {
        return this.queue == null;
    }

    /**
     * Same choice as poll, but nothing is removed and the terminal is not cleared, so repeated
     * peeks keep returning it.
     */
    public Object peek() {
        synchronized (this) {
            Queue<Object> q = this.queue;
            if (q == null) {
                return null;
            }
            Object o = q.peek();
            Object t = this.terminal;
            if (o != null) {
                return o;
            }
            if (t == null || q.peek() != null) {
                return o;
            }
            return t;
        }
    }

    public Object getValue(Object o) {
        return Notification2.getValue(o);
    }
}
