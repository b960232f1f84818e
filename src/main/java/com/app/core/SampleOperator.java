/*
 * Samples a stream at a fixed period. On each tick it emits the most recent value received since
 * the previous tick, and a tick with no new value emits nothing. Both the scheduler worker and the
 * sampling subscriber are added to the child, so unsubscribing the child also stops the periodic
 * timer. Emission and termination are synchronized, so downstream calls never overlap.
 */
package com.app.core;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class SampleOperator<T> implements Observable.Operator<T, T> {
    public final long period;
    public final TimeUnit unit;
    public final BackgroundWorkerFactory scheduler;

    public SampleOperator(long period, TimeUnit unit, BackgroundWorkerFactory scheduler) {
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public Subscriber2<? super T> call(Subscriber2<? super T> child) {
        // The child is wrapped in SafeSubscriber before values reach it.
        SafeSubscriber<T> s = new SafeSubscriber<T>(child);
        final BackgroundWorkerFactory.Stopwatch w = scheduler.createWorker();
        child.add(w);

        SampleSubscriber<T> parent = new SampleSubscriber<T>(s);

        child.add(parent);

        // The initial delay equals the period. With a period of 100 ms, ticks run at 100, 200, 300
        // ms and so on, so a value that arrives at 50 ms is emitted at 100 ms.
        w.schedulePeriodically(parent, period, period, unit);

        return parent;
    }

    public static final class SampleSubscriber<T> extends Subscriber2<T> implements EmptyAction {

        private final Subscriber2<? super T> downstream;

        /**
         * A private sentinel marks "no value since the last tick". Because null is compared by
         * identity against it, a null item still counts as a value and is emitted.
         */
        private static final Object EMPTY = new Object();
        public final AtomicReference<Object> value = new AtomicReference<Object>(EMPTY);

        public SampleSubscriber(Subscriber2<? super T> actual) {
            this.downstream = actual;
        }

        @Override
        public void onStart() {
            // The full stream is requested, since sampling drops values instead of applying
            // backpressure upstream.
            request(Long.MAX_VALUE);
        }

        @Override
        public void onNext(T t) {
            // Each value overwrites the previous one. If a and then b arrive within one period,
            // only b is emitted.
            value.set(t);
        }

        @Override
        public synchronized void onError(Throwable e) {
            downstream.onError(e);
            unsubscribe();
        }

        @Override
        public synchronized void onCompleted() {
            // The last pending value is flushed before completion, so a value arriving just before
            // the end is not lost.
            emit();
            downstream.onCompleted();
            unsubscribe();
        }

        @Override
        public void call() {
            emit();
        }

        @SuppressWarnings("unchecked")
        private synchronized void emit() {
            // getAndSet both takes the value and resets it to EMPTY in one step, so each stored
            // value is emitted at most once.
            Object o = value.getAndSet(EMPTY);
            if (o != EMPTY) {
                try {
                    downstream.onNext((T)o);
                } catch (Throwable e) {
                    Exceptions.reportError(e, this);
                }
            }
        }
    }
}
