/*
 * OnSubscribe that produces values by stepping a per-subscriber state. call creates the state with
 * generateState, wraps it in a SubscriptionProducer, and sets that as the subscriber's producer.
 * Each request makes the producer call nextState repeatedly; a step may emit at most one onNext
 * and may terminate. The producer's AtomicLong holds the outstanding request count, with -1 for
 * stopped and -2 for unsubscribed while a loop runs. The static factories adapt suppliers, actions
 * and cleanups into SimpleStatefulOnSubscribe, whose disposeState runs the cleanup when the
 * producer stops.
 */
package com.app.core;

import java.util.concurrent.atomic.AtomicLong;

public abstract class StatefulObservable<S, T> implements Observable2.OnSubscribe<T> {
    /**
     * The action is wrapped into a step function that returns the same state object, so the state
     * reference never changes between steps.
     */
    public static <S, T> StatefulObservable<S, T> create(final StateSupplier<? extends S> stateSupplier, final StateEmitterAction<? super S, ? super NotificationObserver<? super T>> stateEmitterAction) {
        return createFromOperator(
                stateSupplier,
                new Func2<S, NotificationObserver<? super T>, S>() {

                    @Override
                    public S call(S state, NotificationObserver<? super T> observer) {
                        stateEmitterAction.call(state, observer);
                        return state;
                    }
                }
        );
    }

    /**
     * No supplier is given, so generateState yields null and every step receives null.
     */
    public static <T> StatefulObservable<Void, T> createWithoutState(final ValueConsumer<? super NotificationObserver<? super T>> emitter) {
        return new SimpleStatefulOnSubscribe<Void, T>(
                new Func2<Void, NotificationObserver<? super T>, Void>() {

                    @Override
                    public Void call(Void state, NotificationObserver<? super T> o) {
                        emitter.call(o);
                        return state;
                    }
                }
        );
    }

    /**
     * The cleanup ignores the Void state and just runs the unsubscribe action when the producer
     * disposes state.
     */
    public static <T> StatefulObservable<Void, T> createWithoutStateAndUnsubscribe(final ValueConsumer<? super NotificationObserver<? super T>> emitter, final EmptyAction unsubscribe) {
        return new SimpleStatefulOnSubscribe<Void, T>(
                new Func2<Void, NotificationObserver<? super T>, Void>() {

                    @Override
                    public Void call(Void state, NotificationObserver<? super T> o) {
                        emitter.call(o);
                        return null;
                    }
                },
                new ValueConsumer<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        unsubscribe.call();
                    }
                }
        );
    }

    /**
     * Most general form: the step function's return value becomes the state for the next step.
     */
    public static <S, T> StatefulObservable<S, T> createFromOperator(
            StateSupplier<? extends S> stateSupplier,
            Func2<? super S, ? super NotificationObserver<? super T>, ? extends S> func2) {
        return new SimpleStatefulOnSubscribe<S, T>(stateSupplier, func2);
    }

    public static <S, T> StatefulObservable<S, T> createWithStateAndCleanup(final StateSupplier<? extends S> stateSupplier,
                                                                            final StateEmitterAction<? super S, ? super NotificationObserver<? super T>> stateEmitterAction,
                                                                            ValueConsumer<? super S> cleanup) {
        return createFromOperatorWithCleanup(
                stateSupplier,
                new Func2<S, NotificationObserver<? super T>, S>() {

                    @Override
                    public S call(S state, NotificationObserver<? super T> observer) {
                        stateEmitterAction.call(state, observer);
                        return state;
                    }
                },
                cleanup
        );
    }

    public static <S, T> StatefulObservable<S, T> createFromOperatorWithCleanup(
            StateSupplier<? extends S> stateSupplier,
            Func2<? super S, ? super NotificationObserver<? super T>, ? extends S> func2,
            ValueConsumer<? super S> cleanup
    ) {
        return new SimpleStatefulOnSubscribe<S, T>(stateSupplier, func2, cleanup);
    }

    public abstract S generateState();

    public abstract S nextState(S state, NotificationObserver<? super T> observer);

    /**
     * Does nothing by default. Called when a producer terminates, or when it is unsubscribed while
     * idle.
     */
    public void disposeState(S state) {

    }

    /**
     * A throw from generateState goes to onError once throwIfFatal has had a chance to rethrow it,
     * and no producer is set. Otherwise the producer is added to the subscriber and then installed
     * as its producer, whose request calls drive emission.
     */
    @Override
    public final void call(Subscriber2<? super T> subscriber2) {
        S state;
        try {
            state = generateState();
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            subscriber2.onError(ex);
            return;
        }
        SubscriptionProducer<S, T> subscription = new SubscriptionProducer<S, T>(subscriber2, this, state);
        subscriber2.add(subscription);
        subscriber2.setProducer(subscription);
    }

    /**
     * A null generator gives a null state, and a null cleanup makes disposeState do nothing.
     */
    public static final class SimpleStatefulOnSubscribe<S, T> extends StatefulObservable<S, T> {
        private final StateSupplier<? extends S> generator;
        private final Func2<? super S, ? super NotificationObserver<? super T>, ? extends S> nextFunction;
        private final ValueConsumer<? super S> cleanup;

        public SimpleStatefulOnSubscribe(
                Func2<S, NotificationObserver<? super T>, S> f,
                ValueConsumer<? super S> cleanup) {
            this(null, f, cleanup);
        }

        public SimpleStatefulOnSubscribe(Func2<S, NotificationObserver<? super T>, S> f) {
            this(null, f, null);
        }

        public SimpleStatefulOnSubscribe(
                StateSupplier<? extends S> generator,
                Func2<? super S, ? super NotificationObserver<? super T>, ? extends S> next) {
            this(generator, next, null);
        }

        public SimpleStatefulOnSubscribe(StateSupplier<? extends S> generator,
                                         Func2<? super S, ? super NotificationObserver<? super T>, ? extends S> next,
                                         ValueConsumer<? super S> cleanup) {
            this.generator = generator;
            this.nextFunction = next;
            this.cleanup = cleanup;
        }

        @Override
        public void disposeState(S state) {
            if (cleanup != null) {
                cleanup.call(state);
            }
        }

        @Override
        public S generateState() {
            return generator == null ? null : generator.call();
        }

        @Override
        public S nextState(S state, NotificationObserver<? super T> observer) {
            return nextFunction.call(state, observer);
        }
    }

    /**
     * Serves as both the producer and the observer passed to nextState. Its long value counts
     * requests not yet served, -1 marks stopped, and -2 marks an unsubscribe that arrived while a
     * request loop was running.
     */
    public static final class SubscriptionProducer<S, T> extends AtomicLong
            implements Producer, Disposable, NotificationObserver<T> {
        private static final long serialVersionUID = -3736864024352728072L;
        private final StatefulObservable<S, T> parent;
        private final Subscriber2<? super T> child;
        private S state;
        private boolean emitted;
        private boolean terminated;

        public SubscriptionProducer(Subscriber2<? super T> child, StatefulObservable<S, T> parent, S state) {
            this.child = child;
            this.parent = parent;
            this.state = state;
        }

        /**
         * Runs steps until n of them have emitted, then subtracts n with addAndGet. Requests added
         * in the meantime leave a positive count, and another round serves them. Example:
         * request(2) while idle runs until two onNext calls, then addAndGet(-2) gives 0 and the
         * loop ends.
         */
        private void slowRequest(long n) {
            StatefulObservable<S, T> p = parent;
            Subscriber2<? super T> c = child;

            long r = n;
            do {
                long remaining = r;
                do {
                    try {
                        emitted = false;
                        advanceState(p);
                    } catch (Throwable ex) {
                        reportError(c, ex);
                        return;
                    }

                    if (tryTerminate()) {
                        return;
                    }

                    // only steps that emitted a value consume a request
                    if (emitted) {
                        remaining--;
                    }
                } while (remaining != 0L);

                // Only the call that raised the count from 0 runs this loop, so the count must
                // return to 0 before another request can start one.
                r = addAndGet(-r);
            } while (r > 0L);
            // If an unsubscribe set -2, addAndGet leaves a count below -1 that ends the loop, and
            // this check disposes the state.
            tryTerminate();
        }

        /**
         * Handles unbounded demand. It steps until a step terminates, throws, or an unsubscribe
         * pushes the count below -1, and the count is never decremented.
         */
        private void fastRequest() {
            StatefulObservable<S, T> p = parent;
            Subscriber2<? super T> c = child;
            for (; ; ) {
                try {
                    emitted = false;
                    advanceState(p);
                } catch (Throwable ex) {
                    reportError(c, ex);
                    return;
                }
                if (tryTerminate()) {
                    return;
                }
            }
        }

        private void disposeState() {
            try {
                parent.disposeState(state);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                ErrorHandler.handleError(ex);
            }
        }

        /**
         * Stops when a terminal event was emitted or an unsubscribe arrived mid-loop. Setting -1
         * makes isUnsubscribed true, and a later unsubscribe only swaps in -2 without disposing
         * again.
         */
        private boolean tryTerminate() {
            if (terminated || get() < -1L) { // checking for terminated emission or unsubscription
                set(-1L);
                disposeState();
                return true;
            }
            return false;
        }

        private void advanceState(StatefulObservable<S, T> p) {
            state = p.nextState(state, this);
        }

        /**
         * After a terminal event the child cannot receive another one, so the error goes to
         * ErrorHandler. Otherwise the child gets onError and the producer unsubscribes.
         * tryTerminate then disposes the state.
         */
        private void reportError(Subscriber2<? super T> c, Throwable ex) {
            if (terminated) {
                ErrorHandler.handleError(ex);
            } else {
                terminated = true;
                c.onError(ex);
                unsubscribe();
            }
            tryTerminate();
        }

        /**
         * The request loops reset emitted before every step, so a second onNext within one step
         * throws.
         */
        @Override
        public void onNext(T t) {
            if (emitted) {
                throw new IllegalStateException("onNext called multiple times!");
            }
            emitted = true;
            child.onNext(t);
        }

        /**
         * Setting terminated makes the loop's next tryTerminate stop and dispose. The child is
         * skipped if it has already unsubscribed.
         */
        @Override
        public void onCompleted() {
            if (terminated) {
                throw new IllegalStateException("Terminal event already emitted.");
            }
            terminated = true;
            if (!child.isUnsubscribed()) {
                child.onCompleted();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (terminated) {
                throw new IllegalStateException("Terminal event already emitted.");
            }
            terminated = true;
            if (!child.isUnsubscribed()) {
                child.onError(e);
            }
        }

        /**
         * Both -1 and -2 count as unsubscribed.
         */
        @Override
        public boolean isUnsubscribed() {
            return get() < 0;
        }

        /**
         * When idle (count 0), the state is disposed here at once. Otherwise -2 is set so the
         * running loop sees it in tryTerminate and disposes there. The retry covers the count
         * changing between get and the CAS.
         */
        @Override
        public void unsubscribe() {
            for (; ; ) {
                long r = get();

                if (compareAndSet(0L, -1L)) {
                    disposeState();
                    break;
                }

                if (compareAndSet(r, -2L)) {
                    break;
                }
            }
        }

        /**
         * Non-positive n is ignored. Only the call that raises the count from 0 starts a loop;
         * later calls just add demand that the running loop picks up. Long.MAX_VALUE selects the
         * loop that never counts down.
         */
        @Override
        public void request(long n) {
            if (n > 0L) {
                long r = BackpressureUtils.getAndAddRequest(this, n);
                if (r == 0L) {
                    if (n == Long.MAX_VALUE) {
                        fastRequest();
                    } else {
                        slowRequest(n);
                    }
                }
            }
        }

    }
}
