/*
 * Relays a source stream to one downstream subscriber and times the gap before each item with
 * observables from selectors. The first window comes from firstTimeoutSelector, and each later one
 * comes from itemTimeoutSelector applied to the latest item. If a window's observable emits or
 * completes before the next item, the downstream gets a TimeoutException or is switched to other.
 * latestIndex counts items and becomes Long.MAX_VALUE once a terminal path wins, so later terminal
 * signals are dropped or sent to ErrorHandler.
 */
package com.app.core;

import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 超时操作
 */
public final class TimeoutOperator<T, U, V> implements Observable.OnSubscribe<T> {

    public final Observable<T> source;
    public final Observable<U> firstTimeoutSelector;
    public final Mapper<? super T, ? extends Observable<V>> itemTimeoutSelector;
    public final Observable<? extends T> other;


    public TimeoutOperator(Observable<T> source, Observable<U> firstTimeoutSelector,
                           Mapper<? super T, ? extends Observable<V>> itemTimeoutSelector, Observable<? extends T> other) {
        this.source = source;
        this.firstTimeoutSelector = firstTimeoutSelector;
        this.itemTimeoutSelector = itemTimeoutSelector;
        this.other = other;
    }

    @Override
    public void call(Subscriber2<? super T> t) {
        TimeoutSubscriber<T> timeoutSubscriber = new TimeoutSubscriber<T>(t, itemTimeoutSelector, other);
        // Downstream unsubscription reaches whatever producerGuard holds: this subscriber at
        // first, and the fallback arbiter after a switch.
        t.add(timeoutSubscriber.producerGuard);
        // Downstream requests go to subscriptions, which also receives the source's producer
        // through setProducer.
        t.setProducer(timeoutSubscriber.subscriptions);
        // Armed before the source is subscribed, so the index-0 window exists before any item can
        // arrive.
        timeoutSubscriber.startFirstTimeout(firstTimeoutSelector);
        source.subscribe(timeoutSubscriber);
    }


    /**
     * 订阅者
     */
    public static final class TimeoutSubscriber<T> extends Subscriber2<T> {

        public final Subscriber2<? super T> subscriber;
        public final Mapper<? super T, ? extends Observable<?>> itemTimeoutSelector;
        public final Observable<? extends T> other;
        public final CompositeSubscription subscriptions;
        /**
         * Starts at 0, rises by one for each accepted item, and becomes Long.MAX_VALUE on
         * termination. Each timeout compares its own index against this value.
         */
        public final AtomicLong latestIndex;
        public final SubscriptionRef currentTimeout;
        public final SubscriptionRef producerGuard;

        /**
         * Count of items delivered downstream, passed to subscriptions.delay before switching to
         * the fallback.
         */
        public long index;

        public TimeoutSubscriber(Subscriber2<? super T> t,
                                 Mapper<? super T, ? extends Observable<?>> itemTimeoutSelector, Observable<? extends T> other) {
            super();
            this.subscriber = t;
            this.itemTimeoutSelector = itemTimeoutSelector;
            this.other = other;
            this.subscriptions = new CompositeSubscription();
            this.latestIndex = new AtomicLong();
            this.currentTimeout = new SubscriptionRef();
            this.producerGuard = new SubscriptionRef(this);
            add(currentTimeout);
        }

        @Override
        public void onNext(T t) {
            long idx = latestIndex.get();
            if (idx == Long.MAX_VALUE) {
                return;
            }

            long j = idx + 1L;
            // A failed compare-and-set means a timeout or terminal event changed latestIndex
            // first, so the item is dropped. Example: after two items latestIndex is 2 and the
            // live window has index 2. A third item moves latestIndex to 3, so a late onTimeout(2)
            // fails its own compare-and-set and is ignored.
            if (!latestIndex.compareAndSet(idx, j)) {
                return;
            }

            Disposable ref = currentTimeout.get();
            if (ref != null) {
                ref.unsubscribe();
            }

            subscriber.onNext(t);

            index++;

            Observable<?> next;
            try {
                next = itemTimeoutSelector.call(t);
                // A null result goes through the catch block like any selector failure: upstream
                // is stopped, the stream is marked terminated, and the error is reported
                // downstream.
                if (next == null) {
                    throw new NullPointerException("The itemTimeoutIndicator returned a null Observable");
                }
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                unsubscribe();

                latestIndex.getAndSet(Long.MAX_VALUE);
                subscriber.onError(e);
                return;
            }

            // The new window carries j, which matches latestIndex until the next item arrives. It
            // is subscribed only if currentTimeout accepts it.
            TimeoutInner inner = new TimeoutInner(j);
            if (currentTimeout.setQuietly(inner)) {
                next.subscribe(inner);
            }
        }

        @Override
        public void onError(Throwable e) {
            // getAndSet lets only the first terminal signal through. A later error goes to
            // ErrorHandler, and a later completion is dropped.
            if (latestIndex.getAndSet(Long.MAX_VALUE) != Long.MAX_VALUE) {
                currentTimeout.unsubscribe();
                subscriber.onError(e);
            } else {
                ErrorHandler.handle(e);
            }
        }

        @Override
        public void onCompleted() {
            if (latestIndex.getAndSet(Long.MAX_VALUE) != Long.MAX_VALUE) {
                currentTimeout.unsubscribe();
                subscriber.onCompleted();
            }
        }

        public void onTimeout(long idx) {
            // Succeeds only if no item has arrived since this window was armed and nothing has
            // terminated.
            if (!latestIndex.compareAndSet(idx, Long.MAX_VALUE)) {
                return;
            }

            unsubscribe();

            // Without a fallback the stream ends with TimeoutException. Otherwise the downstream
            // is handed to a ProtectedSubscriber over other, which is swapped into producerGuard
            // so downstream unsubscription reaches it.
            if (other == null) {
                subscriber.onError(new TimeoutException());
            } else {
                long c = index;
                if (c != 0L) {
                    subscriptions.delay(c);
                }
                SubscriberUtil.ProtectedSubscriber<T> arbiter = new SubscriberUtil.ProtectedSubscriber<T>(subscriber, subscriptions);
                if (producerGuard.setQuietly(arbiter)) {
                    other.subscribe(arbiter);
                }
            }
        }

        /**
         * An error from the current window's observable ends the stream. An error from a stale
         * window goes to ErrorHandler.
         */
        public void onTimeoutError(long idx, Throwable e) {
            if (latestIndex.compareAndSet(idx, Long.MAX_VALUE)) {
                unsubscribe();
                subscriber.onError(e);
            } else {
                ErrorHandler.handle(e);
            }
        }

        @Override
        public void setProducer(Producer producer) {
            subscriptions.add(producer);
        }

        /**
         * A null selector leaves the first item without a time limit.
         */
        public void startFirstTimeout(Observable<?> firstTimeoutSelector) {
            if (firstTimeoutSelector != null) {
                TimeoutInner inner = new TimeoutInner(0);
                if (currentTimeout.setQuietly(inner)) {
                    firstTimeoutSelector.subscribe(inner);
                }
            }
        }

        /**
         * Watches one timeout window for its fixed index. The done flag makes only its first
         * signal count, and either a value or a completion counts as the timeout firing.
         */
        public final class TimeoutInner extends Subscriber2<Object> {

            public final long index;
            public boolean done;

            public TimeoutInner(long index) {
                this.index = index;
            }

            @Override
            public void onNext(Object t) {
                if (done) {
                    return;
                }
                done = true;
                unsubscribe();
                onTimeout(index);
            }

            @Override
            public void onError(Throwable e) {
                if (done) {
                    ErrorHandler.handle(e);
                    return;
                }
                done = true;
                onTimeoutError(index, e);
            }

            @Override
            public void onCompleted() {
                if (done) {
                    return;
                }
                done = true;
                onTimeout(index);
            }
        }
    }
}
