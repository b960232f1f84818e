/*
 * Turns a value into a string through an overridable render method, with renderSafely keeping any
 * failure from escaping to the caller.
 */
package com.app.core;

import rx.plugins.RxJavaHooks;

public abstract class ErrorSafeRenderer {
    public static final String ERROR_RENDERING_SUFFIX = ".errorRendering";

    /**
     * On InterruptedException the thread's interrupt flag is restored. Other throwables go to
     * RxJavaHooks.onError. Both cases return the class name plus the suffix, e.g.
     * "java.lang.Integer.errorRendering".
     */
    public final String renderSafely(Object value) {
        try {
            return render(value);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        } catch (Throwable ex2) {
            RxJavaHooks.onError(ex2);
        }
        return value.getClass().getName() + ERROR_RENDERING_SUFFIX;
    }

    /**
     * The default returns null, which renderSafely passes through unchanged.
     */
    public String render(Object value) throws InterruptedException {
        return null;
    }

    @Deprecated
    public void reportError(Throwable t) {
    }
}
