/*
 * Helpers that route throwables: throwIfFatal rethrows fatal types at once, and the rest go to a
 * Subscriber or NotificationObserver, optionally combined with a related value by ErrorFactory.
 * Other helpers rethrow a collected list, turn any throwable into an unchecked one, and walk cause
 * chains capped at MAX_DEPTH steps.
 */
package com.app.core;

import java.util.HashSet;
import java.util.List;

public final class Exceptions {
    private static final int MAX_DEPTH = 25;

    /**
     * Throwing here also blocks creating an instance through reflection.
     */
    private Exceptions() {
        throw new IllegalStateException("No instances!");
    }

    public static void throwCollected(List<? extends Throwable> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // A single entry is rethrown as is when unchecked, and a checked one is wrapped in
        // RuntimeException; two or more become one CompositeException.
        if (list.size() == 1) {
            Throwable first = list.get(0);
            if (first instanceof RuntimeException) {
                throw (RuntimeException) first;
            }
            if (first instanceof Error) {
                throw (Error) first;
            }
            throw new RuntimeException(first);
        }
        throw new CompositeException(list);
    }

    public static void reportErrorPlain(Throwable e, Subscriber<?> observer) {
        // Fatal throwables escape here and never reach the observer.
        throwIfFatal(e);
        observer.onError(e);
    }

    public static void reportErrorWithValue(Throwable e, Subscriber<?> observer, Object value) {
        throwIfFatal(e);
        observer.onError(ErrorFactory.create(e, value));
    }

    /**
     * Any type not matched below returns normally, so the caller can report it.
     */
    public static void throwIfFatal(Throwable t) {
        if (t instanceof WrappedException2) {
            throw (WrappedException2) t;
        }
        if (t instanceof HaltException) {
            throw (HaltException) t;
        }
        if (t instanceof StopException) {
            throw (StopException) t;
        }
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        }
        if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        }
        if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }

    public static void reportError(Throwable t, NotificationObserver<?> nso) {
        throwIfFatal(t);
        nso.onError(t);
    }

    /**
     * Always throws; the return type only lets callers write throw rethrowAsRuntime(t).
     */
    public static RuntimeException rethrowAsRuntime(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        throw new RuntimeException(t);
    }

    public static void reportErrorWithValueSink(Throwable throwable, NotificationObserver<?> notificationObserver, Object value) {
        throwIfFatal(throwable);
        notificationObserver.onError(ErrorFactory.create(throwable, value));
    }

    public static Throwable getRootCause(Throwable throwable) {
        int depth = 0;
        Throwable current = throwable;
        while (current.getCause() != null) {
            // Depths 0 to 24 pass, so up to 25 links below the top resolve; the 26th step returns
            // a new RuntimeException instead of the real root. Example: A caused by B caused by C
            // returns C.
            if (depth++ >= MAX_DEPTH) {
                return new RuntimeException("Stack too deep to get final cause");
            }
            current = current.getCause();
        }
        return current;
    }

    /**
     * Walks down the cause chain (stopping at a repeated cause) and sets the given cause on the last entry reached.
     */
    public static void attachCause(Throwable throwable, Throwable cause) {
        HashSet<Throwable> seen = new HashSet<Throwable>();
        Throwable current = throwable;
        int depth = 0;
        while (current.getCause() != null) {
            if (depth++ >= MAX_DEPTH) {
                return;
            }
            current = current.getCause();
            // Stops once the next cause was already seen, which ends a cyclic chain.
            if (seen.contains(current.getCause())) {
                break;
            }
            seen.add(current.getCause());
        }
        try {
            // If initCause throws, for instance when the loop stopped at an entry that still has a
            // cause, the failure is swallowed.
            current.initCause(cause);
        } catch (Throwable ignore) {

        }
    }
}
