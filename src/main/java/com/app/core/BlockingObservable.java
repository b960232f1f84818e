/*
 * Turns an asynchronous Observable into blocking calls on the caller's thread. The single-value
 * methods build an operator chain on the source, several of them moved onto the computation
 * scheduler, and hand it to blockingGet. blockingGet records the last item, waits on a one-shot
 * latch for completion or error, and then either rethrows the error or returns the item.
 * forEachValue and awaitCompletion use the same latch pattern. forEachNotification and
 * consumeWithCallbacks instead push every signal through a LinkedBlockingQueue and replay it on
 * the calling thread, while the iterator, iterable and Future views go to separate factory
 * classes.
 */
package com.app.core;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Used to block on Observables and iterate Observables in a blocking manner.
 */
public final class BlockingObservable<T> {
    /**
     * The wrapped stream. Every blocking method subscribes to it or to a chain built on it, and no
     * result is cached between calls.
     */
    private final Observable<? extends T> source;

    private BlockingObservable(Observable<? extends T> source) {
        this.source = source;
    }

    public static <T> BlockingObservable<T> wrap(Observable<? extends T> source) {
        return new BlockingObservable<>(source);
    }

    public Iterator<T> getIterator() {
        return BlockingIteratorFactory.create(source);
    }

    public Iterable<T> latestIterable(final T initialValue) {
        return LatestValueIterable.of(source, initialValue);
    }

    public Iterable<T> toIterable() {
        return BlockingIterableFactory.create(source);
    }

    public Iterable<T> mostRecentIterable() {
        return MostRecentIterableFactory.create(source);
    }

    /**
     * Returns an Iterable whose iterator is {@link #getIterator()}.
     */
    public Iterable<T> blockingIterable() {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                // Each call to iterator() asks getIterator again, so the returned Iterable can be
                // iterated more than once.
                return BlockingObservable.this.getIterator();
            }
        };
    }

    // Subscribes, waits for termination and returns the last emitted item; an error is rethrown.
    private T blockingGet(Observable<? extends T> toBlock) {
        // AtomicReference carries values written on the emitting thread back to the caller. The
        // latch's countDown before await returns also orders those writes.
        final AtomicReference<T> value = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();

        final CountDownLatch latch = new CountDownLatch(1);

        AwaitHelper.await(latch, toBlock.subscribe(new Subscriber2<T>() {

            @Override
            public void onCompleted() {
                latch.countDown();
            }

            @Override
            public void onError(Throwable throwable) {
                error.set(throwable);
                latch.countDown();
            }

            @Override
            public void onNext(T item) {
                // Each item overwrites the previous one, so the result is the last item before
                // completion. If nothing is emitted, null is returned.
                value.set(item);
            }

        }));

        // An error takes precedence over any item already stored, and rethrowAsRuntime receives
        // the original Throwable.
        if (error.get() != null) {
            Exceptions.rethrowAsRuntime(error.get());
        }

        return value.get();
    }

    public T first() {
        return blockingGet(source.first());
    }

    public T firstOrDefaultMatching(T defaultValue, Mapper<? super T, Boolean> predicate) {
        return blockingGet(source.filter(predicate).subscribeOn(SchedulerProvider.computation()).firstOrDefault(defaultValue));
    }

    public T firstMatch(Mapper<? super T, Boolean> predicate) {
        return blockingGet(source.first(predicate));
    }

    public T firstOrDefault(T defaultValue) {
        return blockingGet(source.subscribeOn(SchedulerProvider.computation()).firstOrDefault(defaultValue));
    }

    public T filterOrDefault(T defaultValue, Mapper<? super T, Boolean> predicate) {
        return blockingGet(source.filter(predicate).subscribeOn(SchedulerProvider.computation()).orDefault(defaultValue));
    }

    public T findFirst(Mapper<? super T, Boolean> predicate) {
        return blockingGet(source.findFirst(predicate));
    }

    public T firstMatching(Mapper<? super T, Boolean> predicate) {
        return blockingGet(source.matchFirst(predicate));
    }

    public T single() {
        return blockingGet(source.single());
    }

    public T lastOrDefault(T defaultValue) {
        return blockingGet(source.subscribeOn(SchedulerProvider.computation()).lastOrDefault(defaultValue));
    }

    public T last() {
        return blockingGet(source.last());
    }

    public T lastOrDefaultMatching(T defaultValue, Mapper<? super T, Boolean> predicate) {
        return blockingGet(source.filter(predicate).subscribeOn(SchedulerProvider.computation()).lastOrDefault(defaultValue));
    }

    public T singleOrDefault(T defaultValue) {
        // Builds the same chain as filterOrDefault without the filter step.
        return blockingGet(source.subscribeOn(SchedulerProvider.computation()).orDefault(defaultValue));
    }

    public Future<T> toFuture() {
        return FutureFactory.create(source);
    }

    /**
     * Invokes {@code onNext} for each item and blocks until the source terminates;
     * an error is rethrown.
     */
    public void forEachValue(final ValueConsumer<? super T> onNext) {
        // onNext runs on whichever thread emits, not necessarily the caller's; the caller only
        // waits on the latch.
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<Throwable> exception = new AtomicReference<>();

        AwaitHelper.await(latch, source.subscribe(new Subscriber2<T>() {

            @Override
            public final void onCompleted() {
                latch.countDown();
            }

            @Override
            public final void onError(Throwable e) {
                exception.set(e);
                latch.countDown();
            }

            @Override
            public final void onNext(T args) {
                // An exception thrown by the consumer propagates to whatever invoked this onNext.
                // It is not stored in exception.
                onNext.call(args);
            }
        }));

        if (exception.get() != null) {
            Exceptions.rethrowAsRuntime(exception.get());
        }
    }

    public void subscribe(ValueConsumer<? super T> onNext, ValueConsumer<? super Throwable> onError) {
        // An empty action makes completion silent, and errors reach onError instead of being
        // thrown.
        subscribeBlocking(onNext, onError, Actions.empty());
    }

    public void subscribeBlocking(final ValueConsumer<? super T> onNext, final ValueConsumer<? super Throwable> onError, final EmptyAction onComplete) {
        // Delegates to forEachNotification, so all three consumers run on the calling thread.
        forEachNotification(new NotificationObserver<T>() {
            @Override
            public final void onCompleted() {
                onComplete.call();
            }

            @Override
            public final void onError(Throwable e) {
                onError.call(e);
            }

            @Override
            public final void onNext(T args) {
                onNext.call(args);
            }
        });
    }

    // Errors are thrown wrapped in a WrappedException2.
    public void subscribeOrThrow(final ValueConsumer<? super T> onNext) {
        subscribeBlocking(onNext, new ValueConsumer<Throwable>() {
            @Override
            public void call(Throwable t1) {
                throw new WrappedException2(t1);
            }
        }, Actions.empty());
    }

    /**
     * Delivers all notifications to the observer on the calling thread and blocks
     * until the source terminates.
     */
    public void forEachNotification(final NotificationObserver<? super T> observer) {
        // The unbounded queue decouples the emitting thread from the caller. The subscriber only
        // offers, which does not block, and the caller drains in emission order.
        final BlockingQueue<Object> queue = new LinkedBlockingQueue<>();

        final Disposable subscription = source.subscribe(new Subscriber2<T>() {
            @Override
            public void onError(Throwable throwable) {
                queue.offer(Notification2.createOnError(throwable));
            }

            @Override
            public void onNext(T value) {
                queue.offer(Notification2.createOnNext(value));
            }

            @Override
            public void onCompleted() {
                queue.offer(Notification2.createOnCompleted());
            }
        });

        Object value;

        try {
            // The loop ends once Notification2.accept returns true for a delivered value, and that
            // ends the blocking call.
            do {
                // poll returns at once when a notification is already queued; take blocks only
                // while the queue is empty.
                value = queue.poll();

                if (value == null) {
                    value = queue.take();
                }
            } while (!Notification2.accept(observer, value));
        } catch (InterruptedException e) {
            // Restores the interrupt flag that take cleared, then reports the interruption to the
            // observer as an error instead of throwing.
            Thread.currentThread().interrupt();
            observer.onError(e);
        } finally {
            // Runs on every exit path, including interruption, so the source subscription is
            // released.
            subscription.unsubscribe();
        }
    }

    // Queued when onStart is called on the inner subscriber
    public static final Object START_TOKEN = new Object();
    // Queued when a producer is set on the inner subscriber
    public static final Object NEXT_TOKEN = new Object();
    // Queued when the target unsubscribes
    public static final Object COMPLETE_TOKEN = new Object();

    /**
     * Replays onStart, setProducer and all notifications to the target on the calling thread
     * and blocks until the source terminates or the target unsubscribes.
     */
    public void awaitCompletion() {
        // Items are discarded and only termination matters. A one-element array holds the error
        // because the anonymous class can only capture effectively final locals. The latch orders
        // its write before the read below.
        final CountDownLatch latch = new CountDownLatch(1);
        final Throwable[] error = {null};

        AwaitHelper.await(latch, source.subscribe(new Subscriber2<T>() {
            @Override
            public void onError(Throwable throwable) {
                error[0] = throwable;
                latch.countDown();
            }

            @Override
            public void onCompleted() {
                latch.countDown();
            }

            @Override
            public void onNext(T value) {}
        }));

        Throwable e = error[0];
        if (e != null) {
            Exceptions.rethrowAsRuntime(e);
        }
    }

    /**
     * Queues every signal from the source, including onStart and setProducer, and replays it to
     * target on the calling thread. The loop ends when target unsubscribes or a terminal
     * notification is accepted.
     */
    public void consumeWithCallbacks (final Subscriber2<? super T> target) {
        final BlockingQueue<Object> queue = new LinkedBlockingQueue<>();
        // Holds the most recent producer; the queued NEXT_TOKEN tells the loop to hand it to
        // target.
        final Producer[] currentProducer = {null};

        final Subscriber2<? super T> subscriber = new Subscriber2<T>() {
            @Override
            public void onError(Throwable throwable) {
                queue.offer(Notification2.createOnError(throwable));
            }

            @Override
            public void onStart() {
                queue.offer(START_TOKEN);
            }

            @Override
            public void setProducer(Producer producer) {
                currentProducer[0] = producer;
                queue.offer(NEXT_TOKEN);
            }

            @Override
            public void onNext(T value) {
                queue.offer(Notification2.createOnNext(value));
            }

            @Override
            public void onCompleted() {
                queue.offer(Notification2.createOnCompleted());
            }
        };

        target.add(subscriber);
        // Its token wakes a caller blocked in take after the target unsubscribes. Without it, the
        // loop could wait indefinitely on an idle source.
        target.add(ActionWrapper.wrap(new EmptyAction() {
            @Override
            public void call() {
                queue.offer(COMPLETE_TOKEN);
            }
        }));

        // The source is subscribed before the loop starts, so signals emitted synchronously during
        // subscribe wait in the queue.
        source.subscribe(subscriber);

        try {
            while (!target.isUnsubscribed()) {
                Object value = queue.poll();
                if (value == null) {
                    value = queue.take();
                }

                // isUnsubscribed is checked again after the wait, so nothing is delivered to a
                // target that unsubscribed while the caller was blocked.
                if (target.isUnsubscribed() || value == COMPLETE_TOKEN) {
                    break;
                } else if (value == START_TOKEN) {
                    target.onStart();
                } else if (value == NEXT_TOKEN) {
                    target.setProducer( currentProducer[0] );
                } else if (Notification2.accept(target, value)) {
                    break;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            target.onError(e);
        } finally {
            // The inner subscriber is unsubscribed on every exit path, including interruption.
            subscriber.unsubscribe();
        }
    }
}
