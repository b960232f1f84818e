/*
 * Wraps each item in a TimeInterval holding the scheduler time since the previous item, or since
 * subscription for the first one, and passes errors and completion straight through.
 */
package com.app.core;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.TimeInterval;

public final class TimeIntervalOperator<T> implements Observable.Operator<TimeInterval<T>, T> {

    public final Scheduler scheduler;

    public TimeIntervalOperator(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super TimeInterval<T>> child) {
        // Passing child to the Subscriber constructor shares its subscription list, so
        // unsubscribing child also unsubscribes this subscriber.
        return new Subscriber<T>(child) {

            // Read when call builds the subscriber; a start of 1000 with items at 1250 and 1400
            // gives intervals 250 and 150.
            private long startTime = scheduler.now();

            @Override
            public void onError(Throwable e) {
                child.onError(e);
            }

            @Override
            public void onNext(T t) {
                long nowTime = scheduler.now();
                long intervalInMilliseconds = nowTime - startTime;
                child.onNext(new TimeInterval<T>(intervalInMilliseconds, t));
                startTime = nowTime;
            }

            @Override
            public void onCompleted() {
                child.onCompleted();
            }

        };
    }

}
