/*
 * Static helpers that convert between checked and unchecked exception forms around suppliers and
 * ExecutionException, plus an already-completed Future and get-or-insert lookups on a
 * ConcurrentMap. The ExecutionException converters rethrow a RuntimeException or Error cause
 * unchanged and wrap any other cause. getOrCompute builds on putIfAbsentOrGet.
 */
package com.app.core;

import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class FutureUtils {

    private FutureUtils() {

    }

    public static <T> T getChecked(
            final CheckedSupplier<T> checkedSupplier) throws CheckedException {
        // A null supplier yields null rather than failing.
        return checkedSupplier != null ? checkedSupplier.get() : null;
    }

    public static <T> T getUnchecked(
            final CheckedSupplier<T> checkedSupplier) {
        try {
            return getChecked(checkedSupplier);
        } catch (final CheckedException e) {
            // The new exception wraps only the cause, not the CheckedException itself.
            throw new UncheckedException(e.getCause());
        }
    }

    public static Throwable requireChecked(final Throwable throwable) {
        // Null is rejected as well; the message string is built even when the check passes.
        Preconditions.checkArgument(throwable != null
            && !(throwable instanceof RuntimeException) && !(throwable instanceof Error),
            "Not a checked exception: " + throwable);
        return throwable;
    }

    public static CheckedException toCheckedException(final ExecutionException ee) {
        // Returns null for a null exception or one with no cause; a RuntimeException or Error
        // cause is thrown from here instead of being returned.
        if (ee != null && ee.getCause() != null) {
            rethrowCause(ee);
            return new CheckedException(ee.getMessage(), ee.getCause());
        }
        return null;
    }

    public static void throwChecked(final ExecutionException ee) throws CheckedException {
        final CheckedException ce = toCheckedException(ee);
        if (ce != null) {
            throw ce;
        }
    }


    public static UncheckedException toUncheckedException(final ExecutionException ee) {
        if (ee != null && ee.getCause() != null) {
            rethrowCause(ee);
            return new UncheckedException(ee.getMessage(), ee.getCause());
        }
        return null;
    }


    private static void rethrowCause(final ExecutionException ee) {
        if (ee.getCause() instanceof RuntimeException) {
            throw (RuntimeException) ee.getCause();
        }
        if (ee.getCause() instanceof Error) {
            throw (Error) ee.getCause();
        }
    }

    public static void throwUnchecked(final ExecutionException ee) {
        final UncheckedException ue = toUncheckedException(ee);
        if (ue != null) {
            throw ue;
        }
    }

    public static <T> Future<T> immediateFuture(final T value) {
        return new ImmediateFuture<T>(value);
    }

    /**
     * Holds a value fixed at construction: get never blocks, the timeout is ignored, cancel always
     * fails and isDone is always true.
     */
    public static final class ImmediateFuture<T> implements Future<T> {

        private final T value;

        public ImmediateFuture(final T value) {
            this.value = value;
        }

        @Override
        public T get() {
            return this.value;
        }

        @Override
        public T get(final long timeout, final TimeUnit unit) {
            return this.value;
        }

        @Override
        public boolean cancel(final boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

    }

    public static <K, V> V putIfAbsentOrGet(
            final ConcurrentMap<K, V> map, final K key, final V value) {
        if (map == null) {
            return null;
        }
        // putIfAbsent returns the existing value when another thread got there first, so every
        // caller receives the single stored value.
        final V previous = map.putIfAbsent(key, value);
        return previous != null ? previous : value;
    }

    public static <K, V> V getOrCompute(
            final ConcurrentMap<K, V> map, final K key, final CheckedSupplier<V> supplier)
            throws CheckedException {
        if (map == null || supplier == null) {
            return null;
        }
        // If two threads miss at once, both run the supplier; the later putIfAbsent loses, and its
        // computed value is discarded in favour of the stored one.
        V result = map.get(key);
        if (result == null) {
            result = putIfAbsentOrGet(map, key, supplier.get());
        }
        return result;
    }

    public static <K, V> V getOrComputeUnchecked(
            final ConcurrentMap<K, V> map, final K key, final CheckedSupplier<V> supplier) {
        try {
            return getOrCompute(map, key, supplier);
        } catch (final CheckedException e) {
            // As in getUnchecked, only the cause is wrapped.
            throw new UncheckedException(e.getCause());
        }
    }

}
