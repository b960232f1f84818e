/*
 * Folds every source item into an accumulator that starts at seed and leaves the final value to
 * DeferredScalarSubscriber to emit. For example, seed 0 with addition over 1, 2 and 3 gives 6.
 * Each subscription gets its own ReduceSubscriber but shares the same seed reference.
 */
package com.app.core;

public final class ReduceOnSubscribe<T, R> implements Observable.OnSubscribe<R> {

    public final Observable<T> source;

    public final R seed;

    public final Func2<R, ? super T, R> reducer;

    public ReduceOnSubscribe(Observable<T> source, R seed, Func2<R, ? super T, R> reducer) {
        this.source = source;
        this.seed = seed;
        this.reducer = reducer;
    }

    @Override
    public void call(Subscriber2<? super R> subscriber) {

        new ReduceSubscriber<T, R>(subscriber, seed, reducer).subscribeTo(source);
    }

    public static final class ReduceSubscriber<T, R> extends DeferredScalarSubscriber<T, R> {

        public final Func2<R, ? super T, R> reducer;

        public ReduceSubscriber(Subscriber2<? super R> downstream, R seed, Func2<R, ? super T, R> reducer) {
            super(downstream);
            value = seed;
            // hasValue is set from the start, so the seed counts as the held result before any
            // item arrives.
            hasValue = true;
            this.reducer = reducer;
        }

        @Override
        public void onNext(T t) {
            try {
                value = reducer.call(value, t);
            } catch (Throwable ex) {
                // Fatal errors are rethrown; any other reducer failure cancels the source and goes
                // to downstream.onError.
                Exceptions.throwIfFatal(ex);
                unsubscribe();
                downstream.onError(ex);
            }
        }
    }
}
