package com.app.core;

import com.ll.lib.appclean.adapter.MultiTypeAdapter;

import java.util.List;

/** A registrar that starts with the binders a class had before they were replaced. */
public class ReplacingBinderRegistrar<T> extends ItemBinder<T> {
    public ReplacingBinderRegistrar(MultiTypeAdapter adapter, Class<? extends T> clazz, List<ItemViewBinder<T, ?, ?>> binders) {
        super(adapter, clazz);
        this.binders.addAll(binders);
    }
}
