/*
 * Subscribes to the first source and switches to the second only if the first completes without
 * emitting any item. If the first source emitted anything, its completion ends the stream and the
 * second source is never subscribed. Errors from either source go straight to the child. counter
 * receives each active source's producer and is charged one per delivered item, so the child's
 * requests carry over when the source changes. arbiter holds the active subscribers, so
 * unsubscribing the child stops whichever source is running.
 */
package com.app.core;

import java.util.concurrent.atomic.AtomicInteger;

public final class OnSubscribeConcatPair<T> implements Observable.OnSubscribe<T> {

    public final Observable<? extends T> first;
    public final Observable<? extends T> second;

    public OnSubscribeConcatPair(Observable<? extends T> first, Observable<? extends T> second) {
      this.first = first;
      this.second = second;
    }

    @Override
    public void call(Subscriber2<? super T> t) {
      SubscriptionHolder arbiter = new SubscriptionHolder();
      CompositeSubscription counter = new CompositeSubscription();
      ConcatSubscriber<T> concat = new ConcatSubscriber<T>(t, arbiter, counter, second);
      arbiter.add(concat);
      t.add(arbiter);
      // The child's requests go to counter, which forwards them to whatever producer the current
      // source sets.
      t.setProducer(counter);

      concat.subscribeNext(first);
    }

    public static final class ConcatSubscriber<T> extends Subscriber2<T> {

        private final Subscriber2<? super T> child;

        private final SubscriptionHolder arbiter;

        private final CompositeSubscription counter;

        private final Observable<? extends T> second;

        /**
         * Cleared by the first item; at completion it decides whether to fall back to the second
         * source.
         */
        private boolean firstPending = true;

        public volatile boolean subscribing;

        public final AtomicInteger wip = new AtomicInteger();

        public ConcatSubscriber(Subscriber2<? super T> child,
                         SubscriptionHolder arbiter, CompositeSubscription counter,
                         Observable<? extends T> second) {
            this.child = child;
            this.arbiter = arbiter;
            this.counter = counter;
            this.second = second;
        }

        @Override
        public void onNext(T t) {
            firstPending = false;
            child.onNext(t);
            // Charges counter for the delivered item so its outstanding request stays in step with
            // what the child received.
            counter.produced(1);
        }

        @Override
        public void onCompleted() {
            if (!firstPending) {
                child.onCompleted();
            } else {
                if (!child.isUnsubscribed()) {
                    // Reset so that the loop in subscribeNext will start the second source.
                    subscribing = false;
                    subscribeNext(null);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            child.onError(e);
        }

        @Override
        public void setProducer(final Producer producer) {
            counter.setProducer(producer);
        } 

        public void subscribeNext(Observable<? extends T> replace) {
            // Only the caller that moves wip from 0 runs the loop. A call made while the loop
            // runs, such as a synchronous completion inside unsafeSubscribe, only increments wip
            // and makes the loop repeat, so subscriptions never nest on the stack.
            if (wip.getAndIncrement() == 0) {
                do {
                    if (child.isUnsubscribed()) {
                        return;
                    }
                    if (!subscribing) {
                        // null means subscribe the second source; a non-null value is the first
                        // source, subscribed with this subscriber so its completion is checked for
                        // emptiness.
                        if (replace == null) {
                            SecondSourceSubscriber<T> d2 = new SecondSourceSubscriber<T>(child, counter);
                            arbiter.add(d2);

                            subscribing = true;
                            second.unsafeSubscribe(d2);
                        } else {
                            subscribing = true;
                            replace.unsafeSubscribe(this);
                            replace = null;
                        }
                    }
                } while (wip.decrementAndGet() != 0);
            }
        }
    }
    /**
     * Forwards the second source's events to the child and charges counter per item, with no
     * further fallback.
     */
    public static final class SecondSourceSubscriber<T> extends Subscriber2<T> {

        private final Subscriber2<? super T> child;

        private final CompositeSubscription counter;

        public SecondSourceSubscriber(Subscriber2<? super T> child, CompositeSubscription counter) {
            this.child = child;
            this.counter = counter;
        }

        @Override
        public void onNext(T t) {
            child.onNext(t);
            counter.produced(1);
        }

        @Override
        public void onCompleted() {
            child.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            child.onError(e);
        }

        @Override
        public void setProducer(final Producer producer) {
            counter.setProducer(producer);
        }
    }

}
