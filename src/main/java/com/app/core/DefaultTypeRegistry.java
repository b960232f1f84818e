/*
 * Keeps three parallel lists so that index i of classes, binders and linkers describes one
 * registration. getIndex maps an item's class to that shared index, first by exact class and then
 * by the first registered supertype.
 */
package com.app.core;

import java.util.ArrayList;
import java.util.List;

public class DefaultTypeRegistry implements TypeRegistry {
    private final List<Class<?>> classes;
    private final List<ItemViewBinder<?, ?, ?>> binders;
    private final List<ItemLinker<?>> linkers;

    public DefaultTypeRegistry() {
        this(0);
    }

    public DefaultTypeRegistry(int initialCapacity) {
        classes = new ArrayList<>(initialCapacity);
        binders = new ArrayList<>(initialCapacity);
        linkers = new ArrayList<>(initialCapacity);
    }

    @Override
    public <T> void register(Class<? extends T> clazz, ItemViewBinder<T, ?, ?> binder, ItemLinker<T> linker) {
        // All three lists grow on every call, which keeps their indices aligned. A class
        // registered twice gets a second entry that getIndex never returns, since the earlier
        // entry matches first in both lookups.
        classes.add(clazz);
        binders.add(binder);
        linkers.add(linker);
    }

    @Override
    public int getIndex(Class<?> clazz) {
        int index = classes.indexOf(clazz);
        if (index != -1) {
            return index;
        }
        // This is the fallback for subclasses and is decided by registration order. For example,
        // with classes [Number, Integer], getIndex(Long.class) finds no exact match and returns 0,
        // because Number is assignable from Long.
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(clazz)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public List<Class<?>> getClasses() {
        return classes;
    }

    @Override
    public List<ItemViewBinder<?, ?, ?>> getBinders() {
        return binders;
    }

    @Override
    public List<ItemLinker<?>> getLinkers() {
        return linkers;
    }
}
