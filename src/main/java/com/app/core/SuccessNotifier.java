/*
 * Implements a Runnable that reads the target's successCallback when run, not when built, and
 * calls onSuccess on it, doing nothing if it is null.
 */
package com.app.core;

public class SuccessNotifier implements Runnable {
    public final CallbackTask target;

    public SuccessNotifier(CallbackTask target) {
        this.target = target;
    }

    @Override
    public void run() {
        SuccessCallback callback = target.successCallback;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
