/*
 * Shares one connection to a connectable source among many subscribers. It connects when the count
 * goes from zero to one and tears down when the count falls back to zero or the source terminates.
 * A ReentrantLock guards the count and the current DisposableGroup. call takes that lock, and on
 * the connect path the connection callback releases it after wiring the first subscriber, or the
 * finally block releases it if that callback never ran. Each subscriber's disposer is tied to the
 * group current when it joined, so a disposer from an earlier connection cannot change a newer
 * one.
 */
package com.app.core;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public final class RefCountOperator<T> implements Observable.OnSubscribe<T> {
    private final ConnectableSource<? extends T> source;

    /**
     * Replaced by a fresh group on every teardown; the identity checks in the disposer and cleanup
     * use it to tell whether they belong to the current connection.
     */
    public volatile DisposableGroup subscription = new DisposableGroup();

    public final AtomicInteger subscriberCount = new AtomicInteger(0);
    public final ReentrantLock lock = new ReentrantLock();
    private Disposable unsubscribeIfLast(final DisposableGroup subscription) {
        return Disposables.create(new EmptyAction() {

            @Override
            public void call() {
                lock.lock();
                try {
                    if (RefCountOperator.this.subscription == subscription) {
                        // Only the last departure disconnects. With three subscribers, two
                        // unsubscribes bring the count to 1 and leave the source running, and the
                        // third reaches 0 and disposes the source and the group.
                        if (subscriberCount.decrementAndGet() == 0) {
                            if (source instanceof Disposable) {
                                ((Disposable)source).unsubscribe();
                            }
                            RefCountOperator.this.subscription.unsubscribe();
                            RefCountOperator.this.subscription = new DisposableGroup();
                        }
                    }
                } finally {
                    lock.unlock();
                }
            }

        });
    }

    public void doSubscribe(final Subscriber2<? super T> subscriber, final DisposableGroup subscription) {
        // this Subscription is added to `subscriber` within the lock
        // and removed from subscribers with the same lock (see unsubscribeIfLast)
        subscriber.add(unsubscribeIfLast(subscription));

        // subscribe to the source
        source.unsafeSubscribe(new Subscriber2<T>(subscriber) {

            @Override
            public void onError(Throwable e) {
                cleanup();
                subscriber.onError(e);
            }

            public void cleanup() {
                // on error or completion unsubscribe the base subscription
                // and set the subscriber count to 0
                lock.lock();
                try {
                    if (RefCountOperator.this.subscription == subscription) {
                        if (source instanceof Disposable) {
                            ((Disposable)source).unsubscribe();
                        }
                        RefCountOperator.this.subscription.unsubscribe();
                        RefCountOperator.this.subscription = new DisposableGroup();
                        // Resetting to zero after a terminal event, rather than decrementing, lets
                        // the next subscriber see a count of 1 and open a new connection.
                        subscriberCount.set(0);
                    }
                } finally {
                    lock.unlock();
                }
            }

            @Override
            public void onNext(T t) {
                subscriber.onNext(t);
            }

            @Override
            public void onCompleted() {
                cleanup();
                subscriber.onCompleted();
            }
        });
    }

    public RefCountOperator(ConnectableSource<? extends T> source) {
        this.source = source;
    }

    @Override
    public void call(final Subscriber2<? super T> subscriber) {
        lock.lock();
        // Only the subscriber that raises the count to 1 connects; later ones join the existing
        // group under the lock.
        if (subscriberCount.incrementAndGet() == 1) {

            // Records whether this thread still holds the lock, so exactly one of the callback or
            // the finally block releases it.
            final AtomicBoolean writeLocked = new AtomicBoolean(true);

            try {
                source.connect(onSubscribe(subscriber, writeLocked));
            } finally {
                // unlock here if the connection callback did not run
                if (writeLocked.get())
                    lock.unlock();
            }
        } else {
            try {
                doSubscribe(subscriber, subscription);
            } finally {
                // release the lock
                lock.unlock();
            }
        }
    }

    private ValueConsumer<Disposable> onSubscribe(final Subscriber2<? super T> subscriber, final AtomicBoolean writeLocked) {
        return new ValueConsumer<Disposable>() {

            @Override
            public void call(Disposable subscription) {
                try {
                    RefCountOperator.this.subscription.add(subscription);
                    // The first subscriber is attached while the lock is still held, so no other
                    // caller can observe the new connection before it has a subscriber.
                    doSubscribe(subscriber, RefCountOperator.this.subscription);
                } finally {
                    // release the lock
                    lock.unlock();
                    // Cleared after unlocking so the finally block in call does not unlock a
                    // second time.
                    writeLocked.set(false);
                }

            }
        };
    }
}
