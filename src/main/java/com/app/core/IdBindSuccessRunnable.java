/*
 * Carries a callback and its result so that running it calls IDBindCallback.onSuccess with that
 * IDBindResult, which lets the success call be handed to any thread or handler.
 */
package com.app.core;

import com.bytedance.applog.oneid.IDBindCallback;
import com.bytedance.applog.oneid.IDBindResult;

public final class IdBindSuccessRunnable implements Runnable {
    public final IDBindCallback iDBindCallback;
    public final IDBindResult iDBindResult;

    public IdBindSuccessRunnable(IDBindCallback iDBindCallback, IDBindResult iDBindResult) {
        this.iDBindCallback = iDBindCallback;
        this.iDBindResult = iDBindResult;
    }

    @Override
    public final void run() {
        this.iDBindCallback.onSuccess(this.iDBindResult);
    }
}
