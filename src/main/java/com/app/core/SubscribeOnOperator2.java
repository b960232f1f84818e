/*
 * Delays subscribing to source until the scheduler observable first emits or completes, then
 * relays the source's values and errors to the downstream subscriber t. call builds a forwarder
 * for the source and a one-shot subscriber for the scheduler, and puts both into one
 * SubscriptionHolder that is itself added to t.
 */
package com.app.core;

public final class SubscribeOnOperator2<T> implements Observable2.OnSubscribe<T> {

    public final Observable2<? extends T> source;

    public final Observable<?> scheduler;

    public SubscribeOnOperator2(Observable2<? extends T> source,
                               Observable<?> scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void call(final ValueSubscriber<? super T> t) {
        final ValueSubscriber<T> forwarder = new ValueSubscriber<T>() {
            @Override
            public void onError(Throwable e) {
                t.onError(e);
            }

            @Override
            public void onNext(T value) {
                t.onNext(value);
            }
        };
        final SubscriptionHolder currentSubscription = new SubscriptionHolder();
                t.add(currentSubscription);

        final Subscriber<Object> scheduled = new Subscriber<Object>() {
            // Makes the hand-off happen at most once: the first onNext or onCompleted subscribes
            // the source and later signals are ignored.
            public boolean completed;
            @Override
            public void onNext(Object t) {
                onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // After the hand-off, scheduler errors go to ErrorHandler instead of t; an error
                // before it reaches t through the forwarder and the source is never subscribed.
                if (completed) {
                    ErrorHandler.handleError(e);
                } else {
                    completed = true;
                    forwarder.onError(e);
                }
            }
            @Override
            public void onCompleted() {
                if (completed) {
                    return;
                }
                completed = true;
                // The forwarder joins the holder before subscribing, so it is tracked from the
                // moment the source starts.
                currentSubscription.add(forwarder);
                source.unsafeSubscribe(forwarder);
            }
        };

        currentSubscription.add(scheduled);

        scheduler.unsafeSubscribe(scheduled);
    }
}
