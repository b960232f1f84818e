package com.app.core;

/** One binder per class: always the first. */
public class DefaultItemLinker<T> implements ItemLinker<T> {
    @Override
    public int getSubType(T item) {
        return 0;
    }
}
