package com.app.core;

/** First step of registering several binders for one class. */
public interface BinderRegistrar<T> {
    @SuppressWarnings("unchecked")
    ItemRegistrar<T> register(ItemViewBinder<T, ?, ?>... binders);
}
