/*
 * Holds a single, eagerly created RxHooks subclass that adds no behaviour of its own.
 */
package com.app.core;

public final class DefaultRxHooks extends RxHooks {
    private static final DefaultRxHooks INSTANCE = new DefaultRxHooks();

    private DefaultRxHooks() {
    }

    public static RxHooks getInstance() {
        return INSTANCE;
    }
}
