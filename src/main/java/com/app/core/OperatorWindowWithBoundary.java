/*
 * Splits a source stream into consecutive windows, each sent downstream as its own Observable, and
 * starts a new window each time the boundary source emits. call links a WindowSubscriber to the
 * child and a BoundarySubscriber to the boundary source, opens the first window through drain,
 * then subscribes to the boundary. Source values, boundary signals, errors and completion all pass
 * one lock. A thread that finds no emission in progress sets the emitting flag and delivers. A
 * thread that finds one running queues its event, using SENTINEL for a boundary, and the emitting
 * thread replays the queue in order. Errors and completion end the open window first, then the
 * child, then unsubscribe.
 */
package com.app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Split the incoming values into non-overlapping windows
 * and switch to a new one whenever the other Observable sends a ping.
 *
 * @param <T> the source value type
 * @param <U> the other source value type to mark window boundaries
 */
public final class OperatorWindowWithBoundary<T, U> implements Observable.Operator<Observable<T>, T> {
    public final Observable<U> other;

    public OperatorWindowWithBoundary(Observable<U> other) {
        this.other = other;
    }

    @Override
    public Subscriber2<? super T> call(Subscriber2<? super Observable<T>> t) {
        final WindowSubscriber<T> result = new WindowSubscriber<T>(t);
        Subscriber2<U> boundarySub = new BoundarySubscriber<T, U>(result);

        t.add(result);
        t.add(boundarySub);

        // Opens and emits the first window before any boundary arrives, so early source values
        // already have a window to go into.
        result.drain();
        other.subscribe(boundarySub);
        return result;
    }

    public static final class WindowSubscriber<T> extends
            Subscriber2<T> {

        public final Subscriber2<? super Observable<T>> child;
        public Observable<T> windowSubject;
        public NotificationObserver<T> currentWindow;
        public final Object lock;
        /**
         * emitting and queue are guarded by lock; while emitting is true, one thread is delivering
         * and others only append to queue.
         */
        public boolean emitting;
        public List<Object> queue;

        public WindowSubscriber(Subscriber2<? super Observable<T>> child) {
            this.child = new SafeSubscriber<>(child);
            this.lock = new Object();
        }

        public void drain() {
            List<Object> localQueue;
            boolean first;
            synchronized (lock) {
                if (emitting) {
                    if (queue == null) {
                        queue = new ArrayList<Object>();
                    }
                    // A boundary that arrives during emission is queued as SENTINEL, which
                    // replayQueue turns into startWindow.
                    queue.add(SENTINEL);
                    return;
                }
                localQueue = queue;
                queue = null;
                emitting = true;
                first = true;
            }

            // Replays what others queued, does this call's own work once, then takes the queue
            // again under lock; it returns with emitting cleared once the queue is empty.
            boolean q1 = first;
            boolean q2;
            boolean skipFinal;
            do {
                skipFinal = false;
                try {
                    replayQueue(localQueue);
                    if (q1) {
                        q1 = false;
                        startWindow();
                    }

                    synchronized (lock) {
                        localQueue = queue;
                        queue = null;

                        if (localQueue == null) {
                            emitting = false;
                            // Marks that emitting was already cleared inside the lock, so the
                            // catch block does not clear it a second time.
                            skipFinal = true;
                            return;
                        }
                    }
                    q2 = child.isUnsubscribed();
                } catch (Throwable e) {
                    // On a throw the flag is released, so later events are delivered rather than
                    // only queued.
                    if (!skipFinal) {
                        synchronized (lock) {
                            emitting = false;
                        }
                    }
                    throw e;
                }
            } while (!q2);
            synchronized (lock) {
                emitting = false;
            }
        }

        public void emitValue(T value) {
            NotificationObserver<T> v = currentWindow;
            // currentWindow is null after completion or error, and values arriving then are
            // dropped.
            if (v != null) {
                v.onNext(value);
            }
        }

        public void onNext(T args) {
            List<Object> localQueue;
            boolean first;
            synchronized (lock) {
                if (emitting) {
                    if (queue == null) {
                        queue = new ArrayList<Object>();
                    }
                    queue.add(args);
                    return;
                }
                localQueue = queue;
                queue = null;
                emitting = true;
                first = true;
            }

            boolean q1 = first;
            boolean q2;
            boolean skipFinal;
            do {
                skipFinal = false;
                try {
                    replayQueue(localQueue);
                    if (q1) {
                        q1 = false;
                        // Same pattern as drain, but this call's own work is delivering its value
                        // to the open window.
                        emitValue(args);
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
                    q2 = child.isUnsubscribed();
                } catch (Throwable e) {
                    if (!skipFinal) {
                        synchronized (lock) {
                            emitting = false;
                        }
                    }
                    throw e;
                }
            } while (!q2);
            synchronized (lock) {
                emitting = false;
            }
        }

        @Override
        public void onStart() {
            // Requests an unbounded amount, so upstream is not throttled.
            request(Long.MAX_VALUE);
        }

        public void onError(Throwable e) {
            synchronized (lock) {
                if (emitting) {
                    // Replaces the whole queue with just the error, so items queued ahead of it
                    // are discarded and the emitting thread fails the window next.
                    queue = Collections.<Object>singletonList(Notification2.createOnError(e));
                    return;
                }
                queue = null;
                emitting = true;
            }
            // emitting stays true after this, so any later event is only queued.
            failWindow(e);
        }

        public void failWindow(Throwable e) {
            NotificationObserver<T> v = currentWindow;
            currentWindow = null;
            windowSubject = null;
            if (v != null) {
                v.onError(e);
            }
            // The open window receives the error before the child does.
            child.onError(e);
            unsubscribe();
        }

        public void onCompleted() {
            List<Object> localQueue;
            synchronized (lock) {
                if (emitting) {
                    if (queue == null) {
                        queue = new ArrayList<Object>();
                    }
                    // Appended after pending items, so values queued earlier still reach their
                    // window before completion.
                    queue.add(Notification2.createOnCompleted());
                    return;
                }
                localQueue = queue;
                queue = null;
                emitting = true;
            }

            try {
                // A failure during replay ends the stream through failWindow with that error
                // instead of completing it.
                replayQueue(localQueue);
            } catch (Throwable e) {
                failWindow(e);
                return;
            }

            completeWindow();
        }

        public void completeWindow() {
            NotificationObserver<T> v = currentWindow;
            currentWindow = null;
            windowSubject = null;
            if (v != null) {
                v.onCompleted();
            }
            child.onCompleted();
            unsubscribe();
        }

        public void openWindow() {
            // Each boundary gets a new UnicastSubject, used both as the observer values go into
            // and as the window handed downstream.
            UnicastSubject<T> newSubject = UnicastSubject.create();
            currentWindow = newSubject;
            windowSubject = newSubject;
        }

        public void startWindow() {
            NotificationObserver<T> v = currentWindow;
            if (v != null) {
                // The previous window is completed before the next opens, so windows never
                // overlap.
                v.onCompleted();
            }
            openWindow();

            child.onNext(windowSubject);
        }

        public void replayQueue(List<Object> localQueue) {
            if (localQueue == null) {
                return;
            }
            for (Object o : localQueue) {
                if (o == SENTINEL) {
                    startWindow();
                } else
                if (Notification2.isOnError(o)) {
                    failWindow(Notification2.getError(o));
                    // A terminal event stops the replay, and anything after it in the batch is
                    // ignored.
                    break;
                } else if (Notification2.isOnCompleted(o)) {
                    completeWindow();
                    break;
                } else {
                    // Any item that is neither SENTINEL nor a notification is a source value.
                    @SuppressWarnings("unchecked")
                    T t = (T) o;
                    emitValue(t);
                }
            }
        }
    }

    /**
     * Observing the boundary source.
     *
     * @param <T> the result value type
     */
    public static final class BoundarySubscriber<T, U> extends Subscriber2<U> {
        public final WindowSubscriber<T> parent;

        public BoundarySubscriber(WindowSubscriber<T> parent) {
            this.parent = parent;
        }

        @Override
        public void onStart() {
            request(Long.MAX_VALUE);
        }

        @Override
        public void onNext(U args) {
            // Every boundary item, whatever its value, starts a new window through drain.
            parent.drain();
        }

        @Override
        public void onCompleted() {
            // Boundary completion ends the open window and the child, the same as source
            // completion.
            parent.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            parent.onError(e);
        }
    }

    // Queued in place of a boundary signal while another thread is emitting.
    public static final Object SENTINEL = new Object();
}
