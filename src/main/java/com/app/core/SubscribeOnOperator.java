/*
 * For each child subscriber, adds ActionWrapper.wrap of the given EmptyAction to the child's
 * subscriptions and returns the child wrapped by RxHooks2.wrapSubscriber.
 */
package com.app.core;

public class SubscribeOnOperator<T> implements Observable.Operator<T, T> {


    private final EmptyAction scheduler;

    public SubscribeOnOperator(EmptyAction scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public Subscriber2<? super T> call(final Subscriber2<? super T> child) {
        child.add(ActionWrapper.wrap(scheduler));
        return RxHooks2.wrapSubscriber(child);
    }

}
