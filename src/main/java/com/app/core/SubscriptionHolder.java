/*
 * A Disposable that wraps a SubscriptionRef. add passes each new subscription to update, and
 * unsubscribe and isUnsubscribed delegate to the ref.
 */
package com.app.core;

public final class SubscriptionHolder implements Disposable {
    public final SubscriptionRef subscriptions = new SubscriptionRef();


    public Disposable getSubscription() {
        return subscriptions.getSubscription();
    }

    @Override
    public void unsubscribe() {
        subscriptions.unsubscribe();
    }

    public void add(Disposable subscription) {
        // A null subscription is rejected with IllegalArgumentException before it reaches the ref.
        if (subscription == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        subscriptions.update(subscription);
    }

    @Override
    public boolean isUnsubscribed() {
        return subscriptions.isUnsubscribed();
    }
}
