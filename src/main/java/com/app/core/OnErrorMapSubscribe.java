package com.app.core;

/**
 * Returns an event sequence mapped from a source error.
 */
public final class OnErrorMapSubscribe<T> implements Observable2.OnSubscribe<T> {

    public final Observable2.OnSubscribe<T> source;
    public final Mapper<Throwable, ? extends T> errorMapper;

    public OnErrorMapSubscribe(Observable2.OnSubscribe<T> source, Mapper<Throwable, ? extends T> errorMapper) {
        this.source = source;
        this.errorMapper = errorMapper;
    }

    @Override
    public void call(Subscriber<? super T> t) {
        OnErrorMapSubscriber<T> parent = new OnErrorMapSubscriber<T>(t, errorMapper);
        // The parent is added to the child before the source is called, so the child's
        // unsubscription reaches it.
        t.add(parent);
        source.call(parent);
    }

    /**
     * Maps the error into a value and passes it to the child subscriber's onNext().
     *
     */
    public static final class OnErrorMapSubscriber<T> extends Subscriber<T> {

        public final Subscriber<? super T> child;
        public final Mapper<Throwable, ? extends T> resumeFunction;

        public OnErrorMapSubscriber(Subscriber<? super T> child, Mapper<Throwable, ? extends T> resumeFunction) {
            this.child = child;
            this.resumeFunction = resumeFunction;
        }

        @Override
        public void onError(Throwable e) {
            T value;
            try {
                value = resumeFunction.call(e);
            } catch (Throwable e2) {
                // Fatal errors are rethrown. Any other mapper failure replaces the original error
                // and goes to the child.
                Exceptions.throwIfFatal(e2);
                child.onError(e2);
                return;
            }
            // A successful mapping turns the error into a single onNext to the child, followed by completion.
            child.onNext(value);
            child.onCompleted();
        }

        @Override
        public void onCompleted() {
            child.onCompleted();
        }

        @Override
        public void onNext(T t) {
            child.onNext(t);
        }
    }
}
