package com.app.core;

/** Picks which of the binders registered together for a class shows an item: 0 is the first. */
public interface ItemLinker<T> {
    int getSubType(T item);
}
