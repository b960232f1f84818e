package com.app.core;

/** Names, per item, the class of the binder that shows it. */
public interface DiffPayload<T> {
    Class<? extends ItemViewBinder<T, ?, ?>> binderClassOf(T item);
}
