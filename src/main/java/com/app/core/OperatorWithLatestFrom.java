/*
 * Combines each item of the main source with the latest item of the other source, using combiner.
 * Main items that arrive before the other source has emitted are dropped. Both subscribers feed a
 * SafeSubscriber added to the child. An error from either source, or completion of the main
 * source, ends the stream and unsubscribes both.
 */
package com.app.core;

import java.util.concurrent.atomic.AtomicReference;

public final class OperatorWithLatestFrom<T, U, R> implements Observable.Operator<R, T> {

    public final Func2<? super T, ? super U, ? extends R> combiner;

    public final Observable<? extends U> other;

    public OperatorWithLatestFrom(Observable<? extends U> other, Func2<? super T, ? super U, ? extends R> combiner) {
        this.other = other;
        this.combiner = combiner;
    }

    @Override
    public Subscriber2<? super T> call(Subscriber2<? super R> child) {
        final SafeSubscriber<R> safe = new SafeSubscriber<R>(child, false);
        child.add(safe);

        // NO_VALUE marks that nothing has been received yet, so a null item from the other source
        // still counts as a value.
        final AtomicReference<Object> latest = new AtomicReference<Object>(NO_VALUE);

        Subscriber2<T> main = new Subscriber2<T>(safe, true) {

            @Override
            public void onNext(T t) {
                Object last = latest.get();
                if (last != NO_VALUE) {
                    try {
                        // For example, once the other source has emitted 5, a main item 2 produces
                        // combiner.call(2, 5).
                        @SuppressWarnings("unchecked")
                        R result = combiner.call(t, (U)last);
                        safe.onNext(result);
                    } catch (Throwable e) {
                        // A combiner failure goes to Exceptions.reportError with this subscriber
                        // instead of being thrown.
                        Exceptions.reportError(e, this);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                safe.onError(e);
                safe.unsubscribe();
            }

            @Override
            public void onCompleted() {
                safe.onCompleted();
                safe.unsubscribe();
            }
        };

        Subscriber2<U> secondary = new Subscriber2<U>() {
            @Override
            public void onNext(U t) {
                latest.set(t);
            }

            @Override
            public void onError(Throwable e) {
                safe.onError(e);
                safe.unsubscribe();
            }

            @Override
            public void onCompleted() {
                // Completion of the other source ends the stream only if that source never
                // emitted; otherwise main items keep using its last value.
                if (latest.get() == NO_VALUE) {
                    safe.onCompleted();
                    safe.unsubscribe();
                }
            }
        };

        safe.add(main);
        safe.add(secondary);

        // The other source is subscribed as soon as call runs, so its values can arrive before any
        // main item.
        other.unsafeSubscribe(secondary);

        return main;
    }

    public static final Object NO_VALUE = new Object();

}
