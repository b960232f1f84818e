/*
 * Splits the upstream into consecutive windows, each a UnicastSubject emitted downstream as an
 * Observable. A new window opens when the current boundary observable from closingSelector emits
 * its first item. The boundary's completion completes the whole output and its error fails it.
 * Calls from upstream and from boundary subscribers can arrive on different threads. They are
 * serialized through a lock, an emitting flag and a pending queue: whichever caller enters first
 * becomes the emitter and drains everything others queued meanwhile. call() runs drain() at once,
 * so the first window exists before any upstream item arrives.
 */
package com.app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WindowOperator<T, U> implements Observable.Operator<Observable<T>, T> {

    /**
     * Called once per window opening to get a fresh boundary observable.
     */
    public final Func0<? extends Observable<? extends U>> closingSelector;

    public WindowOperator(Func0<? extends Observable<? extends U>> closingSelector) {
        this.closingSelector = closingSelector;
    }

    @Override
    public Subscriber2<? super T> call(final Subscriber2<? super Observable<T>> child) {
        WindowSubscriber<T, U> parent = new WindowSubscriber<T, U>(child, closingSelector);

        child.add(parent);

        // With nothing pending, this drain opens the first window and emits it downstream right
        // away.
        parent.drain();

        return parent;
    }

    public static final class WindowSubscriber<T, U> extends Subscriber2<T> {

        public final Subscriber2<? super Observable<T>> downstream;

        /**
         * Guards queue and emitting; neither is read or written outside this lock.
         */
        public final Object lock;

        public final SubscriptionHolder subscriptions;

        public final Func0<? extends Observable<? extends U>> boundarySupplier;

        /**
         * Holds work that arrived while another caller was emitting: raw items, MARKER requests or
         * terminal notifications. It is kept in arrival order, and null means nothing is pending.
         */
        public List<Object> queue;

        public boolean emitting;

        public Observable<T> currentWindow;
        /**
         * Both fields refer to the same subject: window is used to push items in, and
         * currentWindow is what downstream receives.
         */
        public NotificationObserver<T> window;

        public WindowSubscriber(Subscriber2<? super Observable<T>> actual,
                Func0<? extends Observable<? extends U>> boundarySupplier) {
            this.downstream = new SafeSubscriber<Observable<T>>(actual);
            this.lock = new Object();
            this.subscriptions = new SubscriptionHolder();
            this.boundarySupplier = boundarySupplier;

            // Boundary subscribers live in this holder, so unsubscribing this subscriber cancels
            // every boundary as well.
            add(subscriptions);
        }

        @Override
        public void onStart() {
            request(Long.MAX_VALUE);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onNext(T t) {
            boolean emit;
            List<Object> localQueue;
            synchronized (lock) {
                // Another caller is emitting, so the item is queued for that emitter and this call
                // returns at once.
                if (emitting) {
                    if (queue == null) {
                        queue = new ArrayList<Object>();
                    }
                    queue.add(t);
                    return;
                }
                emitting = true;
                emit = true;
                // Work queued earlier is taken over and drained before this call's own item, which
                // keeps arrival order.
                localQueue = queue;
                queue = null;
            }

            boolean skipFinal = false;
            try {
                do {
                    drainQueue(localQueue);
                    if (emit) {
                        emitToWindow(t);
                        emit = false;
                    }

                    // Checking the queue and clearing emitting happen under the same lock, so an
                    // item queued concurrently is never stranded.
                    synchronized (lock) {
                        localQueue = queue;
                        queue = null;
                        if (localQueue == null) {
                            emitting = false;
                            skipFinal = true;
                            return;
                        }
                    }
                } while (!downstream.isUnsubscribed());
            } finally {
                // The flag is reset here when the loop ends because downstream unsubscribed or
                // something threw, so later calls can still emit.
                if (!skipFinal) {
                    synchronized (lock) {
                        emitting = false;
                    }
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            synchronized (lock) {
                if (emitting) {
                    // An error replaces the whole pending queue with a single error notification.
                    // Queued items are dropped and the emitter fails on its next drain.
                    queue = Collections.<Object>singletonList(Notification2.createOnError(e));
                    return;
                }
                emitting = true;
                queue = null;
            }

            fail(e);
        }

        @Override
        public void onCompleted() {
            List<Object> localQueue;
            synchronized (lock) {
                if (emitting) {
                    if (queue == null) {
                        queue = new ArrayList<Object>();
                    }
                    queue.add(Notification2.createOnCompleted());
                    return;
                }
                emitting = true;
                // Pending work is drained before completing. If draining throws, the stream fails
                // with that exception instead of completing.
                localQueue = queue;
                queue = null;
            }

            try {
                drainQueue(localQueue);
            } catch (Throwable ex) {
                fail(ex);
                return;
            }
            complete();
        }

        /**
         * The window fields are cleared before the old window is completed, so any later
         * emitToWindow becomes a no-op.
         */
        public void complete() {
            NotificationObserver<T> w = window;
            window = null;
            currentWindow = null;
            if (w != null) {
                w.onCompleted();
            }
            downstream.onCompleted();
            unsubscribe();
        }

        public void emitToWindow(T value) {
            // Items arriving while no window is open are dropped.
            if (window != null) {
                window.onNext(value);
            }
        }

        /**
         * Same serialization as onNext, but this call's own action is opening a new window. While
         * busy, it queues a MARKER so the active emitter opens the window in order.
         */
        public void drain() {
            boolean emit;
            List<Object> localQueue;
            synchronized (lock) {
                if (emitting) {
                    if (queue == null) {
                        queue = new ArrayList<Object>();
                    }
                    queue.add(MARKER);
                    return;
                }
                emitting = true;
                emit = true;
                localQueue = queue;
                queue = null;
            }

            boolean skipFinal = false;
            try {
                do {
                    drainQueue(localQueue);
                    if (emit) {
                        emitBoundary();
                        emit = false;
                    }

                    synchronized (lock) {
                        localQueue = queue;
                        queue = null;
                        if (localQueue == null) {
                            emitting = false;
                            skipFinal = true;
                            return;
                        }
                    }
                } while (!downstream.isUnsubscribed());
            } finally {
                if (!skipFinal) {
                    synchronized (lock) {
                        emitting = false;
                    }
                }
            }
        }

        @SuppressWarnings("unchecked")
        public void drainQueue(List<Object> localQueue) {
            if (localQueue == null) {
                return;
            }
            for (Object o : localQueue) {
                if (o == MARKER) {
                    emitBoundary();
                } else
                if (Notification2.isOnError(o)) {
                    fail(Notification2.getError(o));
                    break;
                } else
                if (Notification2.isOnCompleted(o)) {
                    complete();
                    break;
                } else {
                    emitToWindow((T)o);
                }
            }
        }

        /**
         * Mirrors complete(): it clears the window, errors the window and downstream, then
         * unsubscribes.
         */
        public void fail(Throwable e) {
            NotificationObserver<T> w = window;
            window = null;
            currentWindow = null;
            if (w != null) {
                w.onError(e);
            }
            downstream.onError(e);
            unsubscribe();
        }

        public void openWindow() {
            // The new subject is installed before the boundary supplier runs.
            UnicastSubject<T> subject = UnicastSubject.create();
            window = subject;
            currentWindow = subject;

            Observable<? extends U> boundary;

            try {
                boundary = boundarySupplier.call();
            } catch (Throwable ex) {
                downstream.onError(ex);
                unsubscribe();
                return;
            }

            // Earlier boundary subscribers stay in subscriptions, but each one unsubscribes from its
            // boundary after its first item.
            WindowBoundarySubscriber<T, U> bs = new WindowBoundarySubscriber<T, U>(this);
            subscriptions.add(bs);

            // Subscribing last means a boundary that emits synchronously calls drain() only after
            // the new window is fully set up.
            boundary.subscribe(bs);
        }

        public void emitBoundary() {
            // The old window is completed before the next one opens, so windows never overlap.
            NotificationObserver<T> w = window;
            if (w != null) {
                w.onCompleted();
            }
            openWindow();

            downstream.onNext(currentWindow);
        }
    }

    /**
     * Identity sentinel inside the pending queue meaning "open a new window", compared with ==.
     */
    public static final Object MARKER = new Object();

    public static final class WindowBoundarySubscriber<T, U> extends Subscriber2<U> {

        public final WindowSubscriber<T, U> parent;

        /**
         * Ensures that only the first boundary item or completion is acted on.
         */
        public boolean done;

        public WindowBoundarySubscriber(WindowSubscriber<T, U> parent) {
            this.parent = parent;
        }

        @Override
        public void onStart() {
            request(Long.MAX_VALUE);
        }

        @Override
        public void onNext(U t) {
            if (done) {
                return;
            }
            done = true;
            // Each boundary subscriber stops listening after its first item; the next window gets
            // its own boundary from openWindow.
            unsubscribe();
            parent.drain();
        }

        @Override
        public void onError(Throwable e) {
            // Boundary errors are forwarded to the parent whether or not done is set.
            parent.onError(e);
        }

        @Override
        public void onCompleted() {
            if (done) {
                return;
            }
            done = true;
            // A boundary that completes without emitting ends the whole windowed stream, not just
            // the current window.
            parent.onCompleted();
        }
    }
}
