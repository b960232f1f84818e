/*
 * Contract for being told when something starts and stops.
 */
package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

/** Lifecycle callbacks. */
@Nullsafe(Nullsafe.Mode.STRICT)
public interface LifecycleCallback {

  public void onStart();

  public void onStop();
}
