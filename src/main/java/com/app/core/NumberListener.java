package com.app.core;

/** Told each number an animated score shows. */
public interface NumberListener {
    void onNumberChanged(float value);
}
