/*
 * Forwards source items to the child only after the other Observable emits its first item, which
 * opens a shared AtomicBoolean gate. Earlier items are dropped and one more is requested for each,
 * so demand is kept. Errors from either side reach the child through SafeSubscriber, and
 * completion of the source completes it.
 */
package com.app.core;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Skips elements until the other Observable fires an element.
 * @param <T> the source and result value type
 * @param <U> the other source's value type
 */
public final class OperatorSkipUntil<T, U> implements Observable.Operator<T, T> {
    /**
     * The other Observable whose first item opens the gate; subscribed once per call.
     */
    public final Observable<U> source;

    public OperatorSkipUntil(Observable<U> source) {
        this.source = source;
    }

    @Override public Subscriber2<? super T> call(Subscriber2<? super T> child) {

        final SafeSubscriber<T> safe = new SafeSubscriber<T>(child);
        final AtomicBoolean gate = new AtomicBoolean();

        Subscriber2<U> other = new Subscriber2<U>() {
            @Override
            public void onNext(U t) {
                gate.set(true);
                release();
            }

            @Override
            public void onError(Throwable e) {
                safe.onError(e);
                safe.release();
            }

            @Override
            public void onCompleted() {
                // Completing without an item leaves the gate closed, so every later source item is
                // dropped.
                release();
            }
        };
        child.add(other);
        source.subscribe(other);
        return new Subscriber2<T>(child) {
            @Override
            public void onNext(T t) {
                if (gate.get()) {
                    safe.onNext(t);
                } else {
                    // Each dropped item is replaced by a request for one more, so the source keeps
                    // sending.
                    request(1L);
                }
            }

            @Override
            public void onError(Throwable e) {
                safe.onError(e);
                release();
            }

            @Override
            public void onCompleted() {
                safe.onCompleted();
                release();
            }
        };
    }

}
