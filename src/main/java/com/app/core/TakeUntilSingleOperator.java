/*
 * Races a single-value source against another completable. One subscriber receives both sides, and
 * an AtomicBoolean lets only the first terminal signal reach downstream. A success, an error from
 * either side, or a plain completion (turned into a CancellationException) all unsubscribe the
 * shared subscriber first. Errors that arrive after the winner are reported globally instead of
 * delivered.
 */
package com.app.core;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Takes values from the single upstream until the other completable terminates or the single
 * terminates.
 *
 * @param <T> the value type
 */
public final class TakeUntilSingleOperator<T> implements Single.OnSubscribe<T> {

    public final Single.OnSubscribe<T> source;

    public final Completable other;

    public TakeUntilSingleOperator(Single.OnSubscribe<T> source, Completable other) {
        this.source = source;
        this.other = other;
    }

    @Override
    public void call(Subscriber<? super T> child) {
        TakeUntilSubscriber<T> ts = new TakeUntilSubscriber<T>(child);
        child.add(ts);

        // The other side is subscribed before the source. If it terminates immediately, the
        // source's later signal loses the race.
        other.subscribe(ts);

        source.call(ts);
    }

    public static final class TakeUntilSubscriber<T> extends Subscriber<T> implements SingleSubscriber {

        public final Subscriber<? super T> downstream;

        public final AtomicBoolean done;

        public TakeUntilSubscriber(Subscriber<? super T> actual) {
            this.downstream = actual;
            this.done = new AtomicBoolean();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Upstream disposables are added to this subscriber, so its own unsubscribe cancels
            // them all at once.
            add(d);
        }

        @Override
        public void onSuccess(T value) {
            if (done.compareAndSet(false, true)) {
                // Unsubscribing before notifying downstream cancels the losing side, so it cannot
                // signal again.
                unsubscribe();
                downstream.onSuccess(value);
            }
        }

        @Override
        public void onError(Throwable error) {
            if (done.compareAndSet(false, true)) {
                unsubscribe();
                downstream.onError(error);
            } else {
                // A late error is not swallowed but goes to ErrorHandler.report, since downstream
                // has already terminated.
                ErrorHandler.report(error);
            }
        }

        @Override
        public void onCompleted() {
            // in case the Completable completed w/o event
            onError(new CancellationException(
                "Single::takeUntil(Completable) - Stream was canceled before emitting a terminal event."));
        }
    }
}
