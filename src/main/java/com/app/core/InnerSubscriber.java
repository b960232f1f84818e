/*
 * Watches one inner Observable for FlatMapSubscriber. The first item or completion emits this
 * subscriber's index through the parent's indexState and then unsubscribes; errors go to the
 * parent.
 */
package com.app.core;

public class InnerSubscriber extends Subscriber2 {
    public final FlatMapSubscriber parent;
    public final int index;

    public InnerSubscriber(FlatMapSubscriber parent, int index) {
        super();
        this.parent = parent;
        this.index = index;
    }

    @Override
    public void onError(Throwable throwable) {
        parent.self.onError(throwable);
    }

    @Override
    public void onNext(Object t) {
        // The item value is discarded; only its arrival matters.
        onCompleted();
    }

    @Override
    public void onCompleted() {
        FlatMapSubscriber outer = parent;
        outer.indexState.emit(index, outer.safeSubscriber, outer.self);
        unsubscribe();
    }
}
