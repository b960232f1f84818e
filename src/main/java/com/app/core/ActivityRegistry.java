/*
 * Lets a listener observe an activity's lifecycle without the host keeping it alive.
 * registerActivityListener resolves the context to an ActivityHost and registers a
 * WeakActivityListener there. The wrapper forwards each of the six lifecycle callbacks to the
 * listener while the listener is still reachable. After the listener has been garbage-collected,
 * the next callback unregisters the wrapper from the activity that dispatched it. If the context
 * resolves to no host, nothing is registered and no error is raised.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.infer.annotation.Nullsafe;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class ActivityRegistry {

  public static void registerActivityListener(ActivityListener listener, Context context) {

    final ActivityHost activityCallbacks = ActivityRegistry.findActivityHost(context);
    if (activityCallbacks != null) {
      // The host holds only the wrapper, and the wrapper reaches the listener only through a
      // WeakReference. The caller must keep its own strong reference for callbacks to keep
      // arriving.
      activityCallbacks.registerActivityCallbacks(new WeakActivityListener(listener));
    }
  }

  /** Finds the ActivityHost that the context is or that its ContextWrapper directly wraps. */
  @Nullable
  public static ActivityHost findActivityHost(Context context) {
	  
	// A host that is also a ContextWrapper is returned as is. Otherwise one base context is taken.
	// If that base is itself only a wrapper, it is not unwrapped further and null results.
	if (!(context instanceof ActivityHost) && context instanceof ContextWrapper) {
      final ContextWrapper contextWrapper = (ContextWrapper) context;
      context = contextWrapper.getBaseContext();
    }

    if (context instanceof ActivityHost) {
      return (ActivityHost) context;
    }
    
    return null;
  }

  /**
   * Forwards callbacks to a weakly held listener and unregisters itself once the listener
   * has been collected.
   */
  public static class WeakActivityListener extends ActivityCallbacks {
    private final WeakReference<ActivityListener> mListenerRef;

    public WeakActivityListener(ActivityListener listener) {
      mListenerRef = new WeakReference<>(listener);
    }

    @Nullable
    private ActivityListener resolveListener(Activity activity) {
      final ActivityListener listener = mListenerRef.get();
      if (listener == null) {
        // The unregister call is sent to the dispatching activity, so it must be the host. Null is
        // still returned, so the event that finds the listener gone is not forwarded.
        Assertions.assertTrue(activity instanceof ActivityHost);
        ((ActivityHost) activity).unregisterActivityCallbacks(this);
      }

      return listener;
    }

    @Override
    public void onActivityCreated(Activity activity) {
      final ActivityListener listener = resolveListener(activity);
      if (listener != null) {
        listener.onActivityCreated(activity);
      }
    }

    @Override
    public void onActivityStarted(Activity activity) {
      final ActivityListener listener = resolveListener(activity);
      if (listener != null) {
        listener.onActivityStarted(activity);
      }
    }

    @Override
    public void onActivityResumed(Activity activity) {
      final ActivityListener listener = resolveListener(activity);
      if (listener != null) {
        listener.onActivityResumed(activity);
      }
    }

    @Override
    public void onActivityPaused(Activity activity) {
      final ActivityListener listener = resolveListener(activity);
      if (listener != null) {
        listener.onActivityPaused(activity);
      }
    }

    @Override
    public void onActivityStopped(Activity activity) {
      final ActivityListener listener = resolveListener(activity);
      if (listener != null) {
        listener.onActivityStopped(activity);
      }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
      final ActivityListener listener = resolveListener(activity);
      if (listener != null) {
        listener.onActivityDestroyed(activity);
      }
    }
  }
}
