package com.app.core;

/**
 * Turns a stream of Signal objects back into plain onNext, onError and onCompleted calls.
 */
public final class MaterializeOperator<T> implements Observable.Operator<T, Signal<T>> {
    public static final class InstanceHolder {
        public static final MaterializeOperator<Object> INSTANCE = new MaterializeOperator<Object>();
    }

    @SuppressWarnings({ "unchecked", "cast" })
    public static MaterializeOperator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public Subscriber2<? super Signal<T>> call(final Subscriber2<? super T> child) {
        return new Subscriber2<Signal<T>>(child) {

            // After the first terminal signal, later values and terminals are dropped.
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
            public void onNext(Signal<T> t) {
                switch (t.getKind()) {
                    case OnNext:
                        if (!done) {
                            child.onNext(t.getValue());
                        }
                        break;
                    case OnError:
                        onError(t.getThrowable());
                        break;
                    case OnCompleted:
                        onCompleted();
                        break;
                    default:
                        // Signal kinds not handled above end the stream with an error.
                        onError(new IllegalArgumentException("Unsupported notification type: " + t));
                }
            }
        };
    }
}
