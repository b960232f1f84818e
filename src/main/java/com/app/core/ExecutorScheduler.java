/*
 * Adapts a plain Executor into a scheduler whose workers run actions one at a time, in submission
 * order. schedule queues an action and hands the worker itself to the executor only when the
 * pending count rises from zero. run then drains the queue until that count returns to zero.
 * Delayed actions wait on a shared scheduled executor and then re-enter the same queue.
 * Unsubscribing disposes the composite, which stops the drain and clears pending work.
 */
package com.app.core;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorScheduler extends BackgroundWorkerFactory {

    public final Executor executor;

    public ExecutorScheduler(Executor executor) {
        this.executor = executor;
    }

    @Override
    public Stopwatch createWorker() {
        return new ExecutorWorker(executor);
    }

    public static final class ExecutorWorker extends Stopwatch implements Runnable {
        public final Executor executor;

        public final ConcurrentLinkedQueue<ScheduledAction> queue;

        /**
         * This counts actions queued but not yet drained. Only the caller that raises it from 0
         * submits a drain, so at most one run loop is active per worker.
         */
        public final AtomicInteger wip;

        /**
         * Holds the handle of each pending action. Once disposed, the worker counts as
         * unsubscribed and refuses new work.
         */
        public final CompositeDisposable composite;

        /**
         * The shared scheduled executor only provides the wait. The action itself still runs
         * through executor via the queue.
         */
        public final ScheduledExecutorService scheduler;

        public ExecutorWorker(Executor executor) {
            this.executor = executor;
            this.queue = new ConcurrentLinkedQueue<ScheduledAction>();
            this.wip = new AtomicInteger();
            this.composite = new CompositeDisposable();
            this.scheduler = GenericScheduledExecutorService.getInstance();
        }

        @Override
        public void run() {
            for (;;) {
                // Disposal is checked before every poll, and leftover actions are dropped.
                if (composite.isDisposed()) {
                    queue.clear();
                    return;
                }

                ScheduledAction action = queue.poll();
                if (action == null) {
                    return;
                }

                // Cancelled actions are skipped but still counted down below, so the count stays
                // equal to the queue length.
                if (!action.isUnsubscribed()) {

                    // Disposal is checked again just before running, in case it happened after the
                    // poll.
                    if (composite.isDisposed()) {
                        queue.clear();
                        return;
                    }

                    action.run();
                }

                // The loop exits only at zero. If a schedule call races with the last decrement,
                // it sees 0 from getAndIncrement and submits a new drain.
                if (wip.decrementAndGet() == 0) {
                    break;
                }
            }
        }

        @Override
        public void unsubscribe() {
            composite.dispose();
            queue.clear();
        }

        @Override
        public Disposable schedule(Action action, long delayTime, TimeUnit unit) {
            // A delay of zero or less goes straight to the queue, with no timer.
            if (delayTime <= 0) {
                return schedule(action);
            }
            if (isUnsubscribed()) {
                return ActionWrapper.empty();
            }

            final Action decoratedAction = ErrorHandler.hookAction(action);

            // mas first holds the timer task and is later replaced by the queued action. Disposing
            // it therefore cancels whichever stage is current.
            final SerialDisposable first = new SerialDisposable();
            final SerialDisposable mas = new SerialDisposable();
            mas.set(first);

            composite.add(mas);

            // The returned handle removes mas from the composite, so the worker does not keep
            // finished delayed actions.
            final Disposable removeMas = ActionWrapper.wrap(new Action() {
                @Override
                public void call() {
                    composite.remove(mas);
                }
            });

            ScheduledAction task = new ScheduledAction(new Action() {
                @Override
                public void call() {
                    // If the caller cancelled before the timer fired, nothing is queued.
                    if (mas.isDisposed()) {
                        return;
                    }
                    Disposable d = schedule(decoratedAction);
                    mas.set(d);
                    if (d.getClass() == ScheduledAction.class) {
                        ((ScheduledAction)d).attachParent(removeMas);
                    }
                }
            });

            first.set(task);

            try {
                Future<?> f = scheduler.schedule(task, delayTime, unit);
                task.setFuture(f);
            } catch (RejectedExecutionException ex) {
                // A rejection is reported and then rethrown, so the caller sees the failure.
                ErrorHandler.handleError(ex);
                throw ex;
            }

            return removeMas;
        }

        @Override
        public Disposable schedule(Action action) {
            if (isUnsubscribed()) {
                return ActionWrapper.empty();
            }
            action = ErrorHandler.hookAction(action);

            ScheduledAction ret = new ScheduledAction(action, composite);
            composite.add(ret);

            queue.offer(ret);
            // getAndIncrement returns the old value, so only the 0 to 1 transition submits the
            // worker.
            if (wip.getAndIncrement() == 0) {
                try {
                    executor.execute(this);
                } catch (RejectedExecutionException t) {
                    // On rejection the count is rolled back. Otherwise it would stay above zero
                    // and later schedule calls would never submit a drain.
                    composite.remove(ret);
                    wip.decrementAndGet();

                    ErrorHandler.handleError(t);
                    throw t;
                }
            }

            return ret;
        }

        @Override
        public boolean isUnsubscribed() {
            return composite.isDisposed();
        }
    }
}
