/*
 * Maps each source item to an inner Observable and relays the inner values to the child one inner
 * at a time, in source order. FlatMapSubscriber prefetches source items into a bounded queue. Its
 * drain loop takes the next item only while no inner is active, then subscribes an InnerSubscriber
 * or installs an InnerProducer for a scalar result, and waits for produced or innerError to clear
 * the active flag. Requests, produced counts and inner producers all pass through the shared
 * subscriptions object.
 */
package com.app.core;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class FlatMapOnSubscribe<T, R> implements Observable.OnSubscribe<R> {

    public final Observable<? extends T> source;
    public final Mapper<? super T, ? extends Observable<? extends R>> mapper;
    public final int maxConcurrency;
    public final int errorMode;

    public static final int ERROR_MODE_DELAY = 0;
    public static final int ERROR_MODE_BOUNDARY = 1;
    public static final int ERROR_MODE_IMMEDIATE = 2;

    public FlatMapOnSubscribe(Observable<? extends T> source,
                              Mapper<? super T, ? extends Observable<? extends R>> mapper,
                              int maxConcurrency,
                              int errorMode) {
        this.source = source;
        this.mapper = mapper;
        this.maxConcurrency = maxConcurrency;
        this.errorMode = errorMode;
    }

    @Override
    public void call(Subscriber2<? super R> child) {
        // Only ERROR_MODE_DELAY wraps the child in SafeSubscriber; in that mode onError and
        // innerError call the child directly instead of leaving errors to drain.
        Subscriber2<? super R> actual = errorMode == ERROR_MODE_DELAY
                ? new SafeSubscriber<R>(child)
                : child;
        FlatMapSubscriber<T, R> parent = new FlatMapSubscriber<T, R>(
                actual,
                mapper,
                maxConcurrency,
                errorMode);

        child.add(parent);
        child.add(parent.innerSubscribers);
        child.setProducer(new Producer() {
            @Override
            public void request(long n) {
                parent.requestMore(n);
            }
        });

        if (!child.isUnsubscribed()) {
            source.subscribe(parent);
        }
    }

    public static final class FlatMapSubscriber<T, R> extends Subscriber2<T> {

        public volatile boolean done;

        public final Subscriber2<? super R> downstream;
        public final Mapper<? super T, ? extends Observable<? extends R>> mapper;
        public final int errorMode;

        public final CompositeSubscription subscriptions;
        public final AtomicInteger wip;
        public final AtomicReference<Throwable> errors;
        /**
         * Holds source items wrapped by Notification2 until drain maps them. Its capacity equals
         * the initial request, so a source that honours backpressure cannot overflow it.
         */
        public final Queue<Object> queue;
        public final SubscriptionHolder innerSubscribers;

        /**
         * Set while an inner is subscribed and unfinished; drain takes no new item while it is
         * true, so inners run strictly one after another.
         */
        public volatile boolean active;

        public FlatMapSubscriber(Subscriber2<? super R> actual,
                                 Mapper<? super T, ? extends Observable<? extends R>> mapper,
                                 int maxConcurrency,
                                 int errorMode) {
            this.downstream = actual;
            this.mapper = mapper;
            this.errorMode = errorMode;
            this.subscriptions = new CompositeSubscription();
            this.wip = new AtomicInteger();
            this.errors = new AtomicReference<Throwable>();
            this.queue = PlatformCheck.isSpscAvailable()
                    ? new SpscArrayQueue<Object>(maxConcurrency)
                    : new SpscAtomicArrayQueue<Object>(maxConcurrency);
            this.innerSubscribers = new SubscriptionHolder();

            // Prefetch: with maxConcurrency 4 the source may send 4 items at once, and drain asks
            // for one more each time it takes an item off the queue, so queued plus outstanding
            // items stay at 4.
            request(maxConcurrency);
        }

        @Override
        public void onNext(T t) {
            // A full queue means the source sent more than was requested; the source is cancelled
            // and a MissingBackpressureException takes the error path.
            if (!queue.offer(Notification2.createOnNext(t))) {
                unsubscribe();
                onError(new MissingBackpressureException());
                return;
            }
            drain();
        }

        @Override
        public void onError(Throwable e) {
            // When addThrowable refuses the error because the collector has already terminated, it
            // goes to reportUndeliverable and never reaches the child.
            if (ErrorCollector.addThrowable(errors, e)) {
                done = true;
                // In ERROR_MODE_DELAY a source error ends the stream at once and cancels the
                // inners. In the other modes done is set and drain delivers the error: at the next
                // inner boundary in ERROR_MODE_BOUNDARY, otherwise once the queue is empty and no
                // inner is active.
                if (errorMode == ERROR_MODE_DELAY) {
                    Throwable error = ErrorCollector.terminate(errors);
                    if (!ErrorCollector.isTerminatedError(error)) {
                        downstream.onError(error);
                    }
                    innerSubscribers.unsubscribe();
                } else {
                    drain();
                }
            } else {
                reportUndeliverable(e);
            }
        }

        @Override
        public void onCompleted() {
            done = true;
            drain();
        }

        public void innerError(Throwable e, long produced) {
            if (ErrorCollector.addThrowable(errors, e)) {
                // ERROR_MODE_DELAY emits the error and cancels the source. Other modes record it,
                // settle the produced count and free the active slot, and drain then either stops
                // at the boundary or keeps mapping the remaining items.
                if (errorMode == ERROR_MODE_DELAY) {
                    Throwable error = ErrorCollector.terminate(errors);
                    if (!ErrorCollector.isTerminatedError(error)) {
                        downstream.onError(error);
                    }
                    unsubscribe();
                } else {
                    if (produced != 0) {
                        subscriptions.produced(produced);
                    }
                    active = false;
                    drain();
                }
            } else {
                reportUndeliverable(e);
            }
        }

        /**
         * Calls the child directly, without serialization, which relies on only one inner or
         * InnerProducer emitting at a time.
         */
        public void emitValue(R value) {
            downstream.onNext(value);
        }

        /**
         * Runs when the current inner completes. Reporting its count first means that after 3
         * values out of 10 requested, subscriptions is told of the 3 before the next inner's
         * producer is attached.
         */
        public void produced(long produced) {
            if (produced != 0L) {
                subscriptions.produced(produced);
            }
            active = false;
            drain();
        }

        public void requestMore(long n) {
            if (n > 0) {
                subscriptions.request(n);
            } else if (n < 0) {
                throw new IllegalArgumentException(StringUtils.concat("n >= 0 required but it was ", n));
            }
        }

        /**
         * Used for mapper failures in every mode: the source is cancelled first and the error is
         * delivered at once, regardless of errorMode.
         */
        public void failWith(Throwable error) {
            unsubscribe();
            if (ErrorCollector.addThrowable(errors, error)) {
                Throwable terminated = ErrorCollector.terminate(errors);
                if (!ErrorCollector.isTerminatedError(terminated)) {
                    downstream.onError(terminated);
                }
            } else {
                reportUndeliverable(error);
            }
        }

        public void reportUndeliverable(Throwable e) {
            ErrorHandler.handleError(e);
        }

        public void drain() {
            // Only the caller that moves the counter from 0 runs the loop. Concurrent callers just
            // increment it, which makes the running loop go round again, so signals that arrive
            // mid-drain still get handled.
            if (wip.getAndIncrement() != 0) {
                return;
            }
            int mode = errorMode;
            while (!downstream.isUnsubscribed()) {
                if (!active) {
                    // ERROR_MODE_BOUNDARY stops at the first boundary between inners once any
                    // error is recorded, even if queued items remain.
                    if (mode == ERROR_MODE_BOUNDARY && errors.get() != null) {
                        Throwable error = ErrorCollector.terminate(errors);
                        if (!ErrorCollector.isTerminatedError(error)) {
                            downstream.onError(error);
                        }
                        return;
                    }
                    // done is read before polling so that an item queued just before completion is
                    // still seen; done with an empty queue ends with complete or the collected
                    // error.
                    boolean isDone = done;
                    Object next = queue.poll();
                    boolean isEmpty = next == null;
                    if (isDone && isEmpty) {
                        Throwable error = ErrorCollector.terminate(errors);
                        if (error == null) {
                            downstream.onCompleted();
                        } else if (!ErrorCollector.isTerminatedError(error)) {
                            downstream.onError(error);
                        }
                        return;
                    }
                    if (!isEmpty) {
                        Observable<? extends R> mapped;
                        try {
                            mapped = mapper.call(Notification2.getValue(next));
                        } catch (Throwable e) {
                            Exceptions.throwIfFatal(e);
                            failWith(e);
                            return;
                        }
                        if (mapped == null) {
                            failWith(new NullPointerException("The source returned by the mapper was null"));
                            return;
                        }
                        // A result identical to the shared Observable.empty() instance is never
                        // subscribed: one more item is requested and the loop moves on to the next
                        // queued item.
                        if (mapped == Observable.empty()) {
                            request(1L);
                            continue;
                        }
                        // A scalar result needs no subscription: the InnerProducer is handed to
                        // subscriptions and emits its single value when a positive request reaches
                        // it.
                        if (mapped instanceof ScalarSynchronousObservable) {
                            ScalarSynchronousObservable<? extends R> scalar = (ScalarSynchronousObservable<? extends R>) mapped;
                            active = true;
                            subscriptions.setProducer(new InnerProducer<T, R>(scalar.getValue(), this));
                        } else {
                            InnerSubscriber<T, R> inner = new InnerSubscriber<T, R>(this);
                            innerSubscribers.add(inner);
                            if (inner.isUnsubscribed()) {
                                return;
                            }
                            // active is set before subscribing because a synchronous inner can
                            // complete inside subscribe and clear the flag through produced;
                            // setting it afterwards would leave drain waiting forever.
                            active = true;
                            mapped.subscribe(inner);
                        }
                        request(1L);
                    }
                }
                // Exits only when no drain call arrived during this pass; otherwise it loops to
                // handle the signals that came in meanwhile.
                if (wip.decrementAndGet() == 0) {
                    return;
                }
            }
        }
    }

    public static final class InnerSubscriber<T, R> extends Subscriber2<R> {

        public final FlatMapSubscriber<T, R> parent;
        public long produced;

        public InnerSubscriber(FlatMapSubscriber<T, R> parent) {
            this.parent = parent;
        }

        @Override
        public void setProducer(Producer producer) {
            parent.subscriptions.setProducer(producer);
        }

        @Override
        public void onNext(R result) {
            produced++;
            parent.emitValue(result);
        }

        @Override
        public void onError(Throwable e) {
            parent.innerError(e, produced);
        }

        @Override
        public void onCompleted() {
            parent.produced(produced);
        }
    }

    /**
     * Emits the scalar value on the first positive request, then finishes the inner as if it had
     * produced one value; later requests do nothing.
     */
    public static final class InnerProducer<T, R> implements Producer {

        public final R value;
        public final FlatMapSubscriber<T, R> parent;
        public boolean requested;

        public InnerProducer(R value, FlatMapSubscriber<T, R> parent) {
            this.value = value;
            this.parent = parent;
        }

        @Override
        public void request(long n) {
            if (!requested && n > 0) {
                requested = true;
                FlatMapSubscriber<T, R> parentRef = parent;
                parentRef.emitValue(value);
                parentRef.produced(1L);
            }
        }
    }
}
