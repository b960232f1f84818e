/*
 * Collects view binders for one item class and, on dispatch, registers each one with the
 * MultiTypeAdapter under that class through a shared ItemLinker; dispatchDiff first builds that
 * linker from a DiffPayload and the current binders.
 */
package com.app.core;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.ll.lib.appclean.adapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemBinder<T> implements BinderRegistrar<T>, ItemRegistrar<T> {

    @NonNull
    public final Class<? extends T> clazz;
    @NonNull
    public final MultiTypeAdapter adapter;
    public List<ItemViewBinder<T, ?, ?>> binders = new ArrayList<>();

    public ItemBinder(@NonNull final MultiTypeAdapter adapter, @NonNull final Class<? extends T> clazz) {
        this.clazz = clazz;
        this.adapter = adapter;
    }

    @SafeVarargs
    @CheckResult
    @NonNull
    @Override
    public final ItemRegistrar<T> register(@NonNull ItemViewBinder<T, ?, ?>... binders) {
        // Appends in call order, so repeated calls accumulate and keep duplicates; returning this
        // allows chaining.
        Collections.addAll(this.binders, binders);
        return this;
    }

    @Override
    public void dispatchDiff(@NonNull DiffPayload<T> newItems) {
        dispatchAll(DiffUtil.computeDiff(newItems, binders));
    }

    @Override
    public void dispatch(@NonNull ItemLinker<T> linker) {
        dispatchAll(linker);
    }

    public void dispatchAll(@NonNull ItemLinker<T> linker) {
        // With no binders registered, nothing reaches the adapter.
        for (ItemViewBinder<T, ?, ?> binder : binders) {
            adapter.registerWithLinker(clazz, binder, linker);
        }
    }
}
