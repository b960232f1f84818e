/*
 * Lets a caller ask whether some operation has been cancelled.
 */
package com.app.core;

public interface Cancelable {
    boolean isCancelled();
}
