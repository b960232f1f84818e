package com.app.core;

/** Second step: says how an item picks one of the binders, which registers them all. */
public interface ItemRegistrar<T> {
    void dispatchDiff(DiffPayload<T> newItems);

    void dispatch(ItemLinker<T> linker);
}
