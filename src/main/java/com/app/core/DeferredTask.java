package com.app.core;

/**
 * A step held back until the ad SDK has started (see {@link AdManager#addPendingTask}).
 */
public interface DeferredTask {
    void run();
}
