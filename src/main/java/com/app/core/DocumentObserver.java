package com.app.core;

/** Told by a BaseManager when its data or state changed. */
public interface DocumentObserver {
    void update(BaseManager manager, Object arg);
}
