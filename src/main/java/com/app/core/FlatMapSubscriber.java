/*
 * Outer subscriber of the flat-map operator. Each upstream item is mapped through selector and
 * given an index by indexState. An InnerSubscriber, tracked in holder, is then subscribed to the
 * resulting Observable. Inner results and upstream completion both pass through indexState, which
 * emits to safeSubscriber.
 */
package com.app.core;

public class FlatMapSubscriber extends Subscriber2 {
    public final FlatMapOperator operator;
    public final SafeSubscriber safeSubscriber;
    public final SubscriptionHolder holder;

    public final IndexedEmitOperator.IndexState indexState = new IndexedEmitOperator.IndexState();

    /**
     * InnerSubscriber routes errors and emissions back through this reference.
     */
    public final Subscriber2<?> self = this;

    public FlatMapSubscriber(final FlatMapOperator operator, Subscriber2 subscriber, SafeSubscriber s, SubscriptionHolder holder) {
        super(subscriber);
        this.operator = operator;
        this.safeSubscriber = s;
        this.holder = holder;
    }

    @Override
    public void onError(Throwable throwable) {
        // The error reaches downstream before this subscriber unsubscribes and pending index state
        // is cleared.
        safeSubscriber.onError(throwable);
        unsubscribe();
        indexState.clear();
    }

    @Override
    public void onStart() {
        // Requests unbounded upstream items, so no backpressure reaches the source.
        request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(Object o) {
        Observable observable;
        try {
            observable = (Observable) ((Mapper) operator.selector).call(o);
        } catch (Throwable throwable) {
            Exceptions.reportError(throwable, this);
            return;
        }
        // The index is taken only after selector succeeds, so an item that fails mapping is
        // reported and consumes no index.
        int index = indexState.nextIndex(o);
        InnerSubscriber inner = new InnerSubscriber(this, index);
        holder.add(inner);
        observable.subscribe(inner);
    }

    @Override
    public void onCompleted() {
        indexState.complete(safeSubscriber, this);
    }

}
