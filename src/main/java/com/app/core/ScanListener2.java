package com.app.core;

/** Progress of one scan task: found something (update), or finished with its code. */
public interface ScanListener2 {
    void update();

    void onProgressChanged(int code);
}
