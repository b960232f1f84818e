package com.app.core;

/** Told once when a piece of background work is done. */
public interface FinishCallback {
    void onFinish();
}
