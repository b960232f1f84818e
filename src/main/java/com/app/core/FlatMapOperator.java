/*
 * Operator that maps each upstream item to an inner Observable through selector and hands each
 * downstream subscriber's work to a FlatMapSubscriber.
 */
package com.app.core;

public final class FlatMapOperator<T, U> implements Observable.Operator<T, T> {

    public final Mapper<? super T, ? extends Observable<U>> selector;

    public FlatMapOperator(Mapper<? super T, ? extends Observable<U>> selector) {
        this.selector = selector;
    }

    @Override
    public Subscriber2<? super T> call(Subscriber2<? super T> subscriber) {
        SafeSubscriber s = new SafeSubscriber(subscriber);
        SubscriptionHolder holder = new SubscriptionHolder();
        // The holder that collects inner subscriptions is registered with the downstream
        // subscriber, tying its lifetime to downstream.
        subscriber.add(holder);
        return new FlatMapSubscriber(this, subscriber, s, holder);
    }
}
