/*
 * Collects errors from several threads in one AtomicReference without locks. The first error is
 * stored alone and later ones are merged into a CompositeException. A private sentinel marks the
 * reference as terminated, after which additions are refused. The enum has no constants and serves
 * only as a holder for static methods.
 */
package com.app.core;

import rx.exceptions.CompositeException;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public enum ExceptionAccumulator {
    ;
    
    /**
     * Recognised only by identity, so no real error can be mistaken for it.
     */
    private static final Throwable TERMINATED = new Throwable("Terminated");

    public static boolean addThrowable(AtomicReference<Throwable> reference, Throwable error) {
        Throwable current;
        Throwable update;
        // Compare-and-set loop: if another thread changed the reference between get and
        // compareAndSet, the update is rebuilt from the new value and retried.
        do {
            current = reference.get();
            if (current == TERMINATED) {
                return false;
            }
            if (current == null) {
                update = error;
            } else if (current instanceof CompositeException) {
                // Appends to the existing list rather than nesting composites. For example, A then
                // B gives a composite of (A, B), and C then gives (A, B, C).
                ArrayList errors = new ArrayList(((CompositeException) current).getExceptions());
                errors.add(error);
                update = new CompositeException(errors);
            } else {
                update = new CompositeException(current, error);
            }
        } while (!reference.compareAndSet(current, update));
        return true;
    }

    /**
     * Installs the sentinel and returns what had accumulated, which is null if no error was added.
     * If the reference was already terminated, it returns the sentinel itself, which
     * isTerminatedError recognises.
     */
    public static Throwable terminate(AtomicReference<Throwable> reference) {
        Throwable current = reference.get();
        Throwable terminated = TERMINATED;
        return current != terminated ? reference.getAndSet(terminated) : current;
    }

    public static boolean isTerminated(AtomicReference<Throwable> reference) {
        return isTerminatedError(reference.get());
    }

    public static boolean isTerminatedError(Throwable error) {
        return error == TERMINATED;
    }
}
