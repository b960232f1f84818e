/*
 * Holds each upstream item back until a stream that the selector picks for it signals. Each item
 * becomes a one-item inner stream pushed into a serialized subject, and the child receives the
 * stream that Observable.wrap builds from that subject. Upstream errors go straight to the child.
 */
package com.app.core;

public final class DelayWithSelectorOperator<T, V> implements Observable.Operator<T, T> {

    public final Observable<? extends T> source;
    public final Mapper<? super T, ? extends Observable<V>> selector;

    public DelayWithSelectorOperator(Observable<? extends T> source, Mapper<? super T, ? extends Observable<V>> selector) {
        this.source = source;
        this.selector = selector;
    }

    @Override
    public Subscriber2<? super T> call(Subscriber2<? super T> child) {
        final SafeSubscriber<T> safeChild = new SafeSubscriber<T>(child);
        final SerializedSubject subject = SerializedSubject.create();

        child.add(Observable.wrap(subject)
                .subscribe(RxHooks2.wrapSubscriber(safeChild)));

        return new Subscriber2<T>(child) {

            @Override
            public void onCompleted() {
                subject.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                safeChild.onError(e);
            }

            @Override
            public void onNext(final T item) {
                try {
                    // take(1) limits the wait to the selector stream's first signal, and
                    // defaultIfEmpty(null) makes an empty selector stream still yield one value,
                    // so the original item comes out once.
                    subject.onNext(selector.call(item).take(1).defaultIfEmpty(null).map(new Mapper<V, T>() {
                        @Override
                        public T call(V value) {
                            return item;
                        }
                    }));
                } catch (Throwable t) {
                    // A throwing selector skips subject.onNext, so this item is never emitted and
                    // the error goes to Exceptions.reportError rather than onError.
                    Exceptions.reportError(t, this);
                }
            }

        };
    }
}
