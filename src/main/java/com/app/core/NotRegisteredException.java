package com.app.core;

/** An item of a class that no binder is registered for. */
public class NotRegisteredException extends RuntimeException {
    public NotRegisteredException(Class<?> clazz) {
        super("Have you registered the " + clazz.getName() + " type and its binder to the adapter or types?");
    }
}
