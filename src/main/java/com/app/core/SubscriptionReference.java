/*
 * Holds one Cancellable in an AtomicReference so that disposing cancels it at most once, even when
 * callers race.
 */
package com.app.core;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds a {@link Cancellable} and cancels it once when disposed.
 *
 */
public final class SubscriptionReference extends AtomicReference<Cancellable> implements Disposable {
    private static final long serialVersionUID = 5718521705281392066L;

    public SubscriptionReference(Cancellable value) {
        super(value);
    }

    @Override
    public void dispose() {
        // The plain read skips the swap when already disposed, and getAndSet(null) lets only one
        // caller get the non-null value and cancel it.
        if (get() != null) {
            Cancellable s = getAndSet(null);
            if (s != null) {
                try {
                    s.cancel();
                } catch (Exception ex) {
                    // A failure from cancel goes through Exceptions.throwIfFatal and then to
                    // ErrorHandler.handleError.
                    Exceptions.throwIfFatal(ex);

                    ErrorHandler.handleError(ex);
                }
            }
        }
    }

    @Override
    public boolean isDisposed() {
        // Also true for an instance constructed with null.
        return get() == null;
    }
}
