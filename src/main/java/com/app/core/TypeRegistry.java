package com.app.core;

import java.util.List;

/** Parallel lists of item classes, their binders and linkers; an index is a content view type. */
public interface TypeRegistry {
    <T> void register(Class<? extends T> clazz, ItemViewBinder<T, ?, ?> binder, ItemLinker<T> linker);

    /** The first entry of exactly this class, else the first of a superclass; -1 if none. */
    int getIndex(Class<?> clazz);

    List<Class<?>> getClasses();

    List<ItemViewBinder<?, ?, ?>> getBinders();

    List<ItemLinker<?>> getLinkers();
}
