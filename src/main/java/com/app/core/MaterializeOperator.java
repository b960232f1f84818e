/*
 * Turns a stream of Notification objects back into plain onNext, onError and onCompleted calls on
 * the downstream subscriber. The operator keeps no state of its own, so a single instance is
 * shared through a holder class that loads on first use. Per-subscription state lives in the
 * subscriber that call creates.
 */
package com.app.core;

import rx.Notification;
import rx.Observable;
import rx.Subscriber;

public final class MaterializeOperator<T> implements Observable.Operator<T, Notification<T>> {
    public static final class InstanceHolder {
        public static final MaterializeOperator<Object> INSTANCE = new MaterializeOperator<Object>();
    }

    @SuppressWarnings({ "unchecked", "cast" })
    public static MaterializeOperator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public Subscriber<? super Notification<T>> call(final Subscriber<? super T> child) {
        // Passing child to the constructor shares its subscription list, so unsubscribing one side
        // reaches the other.
        return new Subscriber<Notification<T>>(child) {

            // Set by the first terminal event; any later value, error or completion is dropped
            // instead of reaching child.
            public boolean done;

            @Override
            public void onCompleted() {
                if (!done) {
                    done = true;
                    child.onCompleted();
                }
            }

            @Override
            public void onError(final Throwable e) {
                if (!done) {
                    done = true;
                    child.onError(e);
                }
            }

            @Override
            public void onNext(Notification<T> t) {
                switch (t.getKind()) {
                    case OnNext:
                        if (!done) {
                            child.onNext(t.getValue());
                        }
                        break;
                    case OnError:
                        // Routes through this subscriber's own onError so the done guard applies
                        // to errors carried as notifications.
                        onError(t.getThrowable());
                        break;
                    case OnCompleted:
                        onCompleted();
                        break;
                    default:
                        onError(new IllegalArgumentException("Unsupported notification type: " + t));
                }
            }
        };
    }
}
