/*
 * Runs a wrapped action only after a delay, measured on a shared stopwatch, has passed. It skips
 * the action if the stopwatch is cancelled before or after the wait.
 */
package com.app.core;

public class DelayedAction implements  Action {
    private final Action action;
    private final BackgroundWorkerFactory.Stopwatch stopwatch;
    private final long delayMillis;

    public DelayedAction(Action action, BackgroundWorkerFactory.Stopwatch stopwatch, long delayMillis) {
        this.action = action;
        this.stopwatch = stopwatch;
        this.delayMillis = delayMillis;
    }


    @Override
    public void call() {
        if (stopwatch.isCancelled()) {
            return;
        }

        // This is the time still to wait. With delayMillis 500 and 200 ms elapsed it sleeps 300
        // ms; at 600 ms elapsed st is negative and there is no sleep.
        long st = delayMillis - stopwatch.elapsed();

        if (st > 0) {
            try {
                Thread.sleep(st);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before rethrowing so that callers can still see the
                // interruption.
                Thread.currentThread().interrupt();

                Exceptions.rethrowAsRuntime(e);
            }
        }

        if (stopwatch.isCancelled()) {
            return;
        }

        action.call();
    }
}
