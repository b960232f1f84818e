/*
 * Subscribes each incoming subscriber to the connectable source and counts the arrivals in its own
 * AtomicInteger. When the count reaches numberOfSubscribers, it connects the source, passing the
 * connection callback.
 */
package com.app.core;

import java.util.concurrent.atomic.AtomicInteger;

public final class RefCountOnSubscribe<T> extends AtomicInteger implements Observable.OnSubscribe<T> {

    public final ConnectableObservable<? extends T> source;
    public final int numberOfSubscribers;
    public final ActionCallback<? super Disposable> connection;

    public RefCountOnSubscribe(ConnectableObservable<? extends T> source, int numberOfSubscribers,
                               ActionCallback<? super Disposable> connection) {
        // A count of zero or less could never trigger a connect, so it is rejected here.
        if (numberOfSubscribers <= 0) {
            throw new IllegalArgumentException("numberOfSubscribers > 0 required");
        }
        this.source = source;
        this.numberOfSubscribers = numberOfSubscribers;
        this.connection = connection;
    }

    @Override
    public void call(Subscriber2<? super T> subscriber) {
        source.subscribe(RxHooks2.wrap(subscriber));
        // Subscribing before counting means the subscriber that triggers connect is already
        // attached. With 2, the second call connects; a third gives 3, which does not match, so it
        // does not connect again.
        if (incrementAndGet() == numberOfSubscribers) {
            source.connect(connection);
        }
    }
}
