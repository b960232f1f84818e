/*
 * Coordinates one resource load and hands its result to every registered callback. After
 * construction and init, start runs the DecodeJob on an executor. The decode job reports back
 * through onResourceReady or onLoadFailed, and the result is posted to each callback on that
 * callback's own executor. pendingCallbacks counts undelivered notifications plus one held by the
 * notifying thread. When it reaches zero, the EngineResource is released and the job is reset and
 * returned to the pool. Callbacks added after completion are notified at once, and removing the
 * last callback cancels the job.
 */
package com.app.core;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class EngineJob<R> implements DecodeJob.Callback<R>, StateVerifierSource.StateVerifierProvider {
  private static final EngineResourceFactory DEFAULT_FACTORY = new EngineResourceFactory();

  /**
   * Completion is signalled by the hasResource, hasFailed and cancelled flags; isDone treats any
   * one of them as finished.
   */
  public final CallbackList callbacks = new CallbackList();
  private final StateVerifier stateVerifier = StateVerifier.create();
  /**
   * Counts posted notifications not yet run, plus one while a notify method is still posting them;
   * the move from 0 upward acquires engineResource and the return to 0 releases it.
   */
  private final AtomicInteger pendingCallbacks = new AtomicInteger();
  private final GlideExecutor diskCacheExecutor;
  private final GlideExecutor sourceExecutor;
  private final GlideExecutor sourceUnlimitedExecutor;
  private final GlideExecutor animationExecutor;

  private final EngineJobListener engineJobListener;
  private final EngineResource.ResourceListener engineResourceListener;
  private final Pools.Pool<EngineJob<?>> pool;
  private final EngineResourceFactory factory;

  private CacheKey2 key;
  private boolean isMemoryCacheable;
  private boolean useUnlimitedSourceExecutor;
  private boolean useAnimationExecutor;
  private boolean cacheable;

  private boolean hasResource;
  public GlideException exception;
  private boolean hasFailed;

  private Resource<?> resource;
  public CacheChoice dataSource;
  public EngineResource<?> engineResource;

  private DecodeJob<R> decodeJob;

  private volatile boolean cancelled;

  /**
   * Equality and hashCode use only the callback, so one callback registered with two executors
   * counts as one entry for remove and contains.
   */
  public static final class ResourceCallbackAndExecutor {
    public final ResourceCallback callback;
    public final Executor executor;

    public ResourceCallbackAndExecutor(ResourceCallback callback, Executor executor) {
      this.callback = callback;
      this.executor = executor;
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof ResourceCallbackAndExecutor) {
        ResourceCallbackAndExecutor other = (ResourceCallbackAndExecutor) o;
        return callback.equals(other.callback);
      }
      return false;
    }

    @Override
    public int hashCode() {
      return callback.hashCode();
    }
  }

  public static final class CallbackList implements Iterable<ResourceCallbackAndExecutor> {
    private final List<ResourceCallbackAndExecutor> list;

    public CallbackList() {
      this(new ArrayList<ResourceCallbackAndExecutor>(2));
    }

    public boolean isEmpty() {
      return list.isEmpty();
    }

    public CallbackList(List<ResourceCallbackAndExecutor> list) {
      this.list = list;
    }

    // Equality only compares the callback, so the executor here is irrelevant for lookups.
    private static ResourceCallbackAndExecutor wrapCallback(ResourceCallback cb) {
      return new ResourceCallbackAndExecutor(cb, MainThreadExecutor.get());
    }

    public void add(ResourceCallback cb, Executor executor) {
      list.add(new ResourceCallbackAndExecutor(cb, executor));
    }

    public void remove(ResourceCallback cb) {
      list.remove(wrapCallback(cb));
    }

    public boolean contains(ResourceCallback cb) {
      return list.contains(wrapCallback(cb));
    }

    public void clear() {
      list.clear();
    }

    public int size() {
      return list.size();
    }

    @NonNull
    @Override
    public Iterator<ResourceCallbackAndExecutor> iterator() {
      return list.iterator();
    }

    /**
     * Notify methods iterate over a copy, so callbacks added or removed while notifications are
     * posted do not disturb that loop.
     */
    public CallbackList copy() {
      return new CallbackList(new ArrayList<>(list));
    }
  }

  public EngineJob(GlideExecutor diskCacheExecutor, GlideExecutor sourceExecutor,
      GlideExecutor sourceUnlimitedExecutor, GlideExecutor animationExecutor,
      EngineJobListener engineJobListener, EngineResource.ResourceListener resourceListener,
      Pools.Pool<EngineJob<?>> pool) {
    this(
        diskCacheExecutor,
        sourceExecutor,
        sourceUnlimitedExecutor,
        animationExecutor,
        engineJobListener,
        resourceListener,
        pool,
        DEFAULT_FACTORY);
  }

  @VisibleForTesting
  public EngineJob(
      GlideExecutor diskCacheExecutor,
      GlideExecutor sourceExecutor,
      GlideExecutor sourceUnlimitedExecutor,
      GlideExecutor animationExecutor,
      EngineJobListener engineJobListener,
      EngineResource.ResourceListener resourceListener,
      Pools.Pool<EngineJob<?>> pool,
      EngineResourceFactory factory) {
    this.diskCacheExecutor = diskCacheExecutor;
    this.sourceExecutor = sourceExecutor;
    this.sourceUnlimitedExecutor = sourceUnlimitedExecutor;
    this.animationExecutor = animationExecutor;
    this.engineJobListener = engineJobListener;
    this.engineResourceListener = resourceListener;
    this.pool = pool;
    this.factory = factory;
  }

  /**
   * Must run before start, and again after each release because release clears key; isCacheable
   * later returns the onlyRetrieveFromCache flag stored here, not isMemoryCacheable.
   */
  @VisibleForTesting
  public synchronized EngineJob<R> init(
      CacheKey2 key,
      boolean isCacheable,
      boolean useUnlimitedSourceGeneratorPool,
      boolean useAnimationPool,
      boolean onlyRetrieveFromCache) {
    this.key = key;
    this.isMemoryCacheable = isCacheable;
    this.useUnlimitedSourceExecutor = useUnlimitedSourceGeneratorPool;
    this.useAnimationExecutor = useAnimationPool;
    this.cacheable = onlyRetrieveFromCache;
    return this;
  }

  /**
   * A decode that will read from the disk cache goes to diskCacheExecutor; any other decode goes
   * to the executor chosen from the init flags.
   */
  public synchronized void start(DecodeJob<R> decodeJob) {
    this.decodeJob = decodeJob;
    GlideExecutor executor =
        decodeJob.willDecodeFromCache() ? diskCacheExecutor : getActiveExecutor();
    executor.execute(decodeJob);
  }

  /**
   * The unlimited source executor takes precedence over the animation executor when both flags are
   * set.
   */
  private GlideExecutor getActiveExecutor() {
    return useUnlimitedSourceExecutor
        ? sourceUnlimitedExecutor :
            (useAnimationExecutor ? animationExecutor : sourceExecutor);
  }

  @Override
  public void onResourceReady(Resource<R> resource, CacheChoice dataSource) {
    synchronized (this) {
      this.resource = resource;
      this.dataSource = dataSource;
    }
    notifyCallbacksOfResult();
  }

  @Override
  public void onLoadFailed(GlideException e) {
    synchronized (this) {
      this.exception = e;
    }
    notifyCallbacksOfException();
  }

  @Override
  public void reschedule(DecodeJob<?> job) {
    // Always uses the source-side executor, never diskCacheExecutor, even for a job that began on
    // the disk cache.
    getActiveExecutor().execute(job);
  }

  public synchronized boolean isCancelled() {
    return cancelled;
  }

  /**
   * A job that has already finished posts the stored result straight to the new callback and
   * counts it as pending; a job still running only checks that it has not been cancelled.
   */
  public synchronized void addCallback(final ResourceCallback cb, Executor callbackExecutor) {
    stateVerifier.throwIfRecycled();
    callbacks.add(cb, callbackExecutor);
    if (hasResource) {
      incrementPendingCallbacks(1);
      callbackExecutor.execute(new CallResourceReady(cb));
    } else if (hasFailed) {
      incrementPendingCallbacks(1);
      callbackExecutor.execute(new CallLoadFailed(cb));
    } else {
      Preconditions.check(!cancelled, "Cannot add callbacks to a cancelled EngineJob");
    }
  }

  public synchronized void incrementPendingCallbacks(int count) {
    Preconditions.check(isDone(), "Not yet complete!");
    // Only the call that moves the count up from 0 acquires the resource; on failure
    // engineResource is null, so nothing is acquired.
    if (pendingCallbacks.getAndAdd(count) == 0 && engineResource != null) {
      engineResource.acquire();
    }
  }

  public void decrementPendingCallbacks() {
    EngineResource<?> release = null;
    synchronized (this) {
      stateVerifier.throwIfRecycled();
      Preconditions.check(isDone(), "Not yet complete!");
      int decremented = pendingCallbacks.decrementAndGet();
      Preconditions.check(decremented >= 0, "Can't decrement below 0");
      // The resource is captured first because release clears engineResource, and it is released
      // after leaving the lock, so its release runs without this job's lock held.
      if (decremented == 0) {
        release = engineResource;
        release();
      }
    }

    if (release != null) {
      release.release();
    }
  }

  public synchronized void removeCallback(ResourceCallback cb) {
    stateVerifier.throwIfRecycled();
    callbacks.remove(cb);
    if (callbacks.isEmpty()) {
      cancel();
      // A finished job with no pending notifications has no later decrement to return it to the
      // pool, so it is released here.
      if ((hasResource || hasFailed) && pendingCallbacks.get() == 0) {
        release();
      }
    }
  }

  public void cancel() {
    // Not synchronized; a finished job ignores cancel, so only a running decode is stopped and
    // reported to the listener.
    if (isDone()) {
      return;
    }

    cancelled = true;
    decodeJob.cancel();
    engineJobListener.onEngineJobCancelled(this, key);
  }

  public void notifyCallbacksOfResult() {
    CallbackList copy;
    CacheKey2 localKey;
    EngineResource<?> localResource;
    synchronized (this) {
      stateVerifier.throwIfRecycled();
      // A result that arrives after cancellation is recycled and the job is released at once,
      // without notifying anyone.
      if (cancelled) {
        resource.recycle();
        release();
        return;
      } else if (callbacks.isEmpty()) {
        throw new IllegalStateException("Received a resource without any callbacks to notify");
      } else if (hasResource) {
        throw new IllegalStateException("Already have resource");
      }

      engineResource =
          factory.newEngineResource(
              resource, isMemoryCacheable, key, engineResourceListener);

      // Must be set before incrementPendingCallbacks, which checks isDone.
      hasResource = true;

      copy = callbacks.copy();

      // Example: with two callbacks the count goes from 0 to 3, acquiring engineResource once;
      // each posted CallResourceReady removes one, and the decrement at the end of this method
      // removes the last, so whichever runs last releases.
      incrementPendingCallbacks(copy.size() + 1);
      localKey = key;
      localResource = engineResource;
    }

    engineJobListener.onEngineJobComplete(this, localKey, localResource);

    for (final ResourceCallbackAndExecutor entry : copy) {
      entry.executor.execute(new CallResourceReady(entry.callback));
    }

    // Gives up the extra count only after the listener has been told and every notification has
    // been posted, so the resource cannot be released during dispatch.
    decrementPendingCallbacks();
  }

  public void notifyCallbacksOfException() {
    CallbackList copy;
    CacheKey2 localKey;
    synchronized (this) {
      stateVerifier.throwIfRecycled();
      if (cancelled) {
        release();
        return;
      } else if (callbacks.isEmpty()) {
        throw new IllegalStateException("Received an exception without any callbacks to notify");
      } else if (hasFailed) {
        throw new IllegalStateException("Already failed once");
      }

      // Set before incrementPendingCallbacks for the same isDone check; engineResource stays null
      // on this path.
      hasFailed = true;

      localKey = key;
      copy = callbacks.copy();

      incrementPendingCallbacks(copy.size() + 1);
    }

    engineJobListener.onEngineJobComplete(this, localKey, null);

    for (final ResourceCallbackAndExecutor entry : copy) {
      entry.executor.execute(new CallLoadFailed(entry.callback));
    }

    decrementPendingCallbacks();
  }

  private boolean isDone() {
    return hasFailed || hasResource || cancelled;
  }

  private synchronized void release() {
    // release clears key, so a second release of the same job throws here before it is returned to
    // the pool again.
    if (key == null) {
      throw new IllegalArgumentException();
    }

    callbacks.clear();
    key = null;
    engineResource = null;
    resource = null;
    hasFailed = false;
    cancelled = false;
    hasResource = false;

    decodeJob.release(false);
    decodeJob = null;
    exception = null;
    dataSource = null;
    pool.release(this);
  }

  @NonNull
  @Override
  public StateVerifier getStateVerifier() {
    return stateVerifier;
  }

  public boolean isCacheable() {
    return cacheable;
  }

  /**
   * Any Throwable from the callback is rethrown inside a WrappedException.
   */
  @GuardedBy("this")
  public void callCallbackOnResourceReady(ResourceCallback cb) {
    try {
      cb.onResourceReady(engineResource, dataSource);
    } catch (Throwable t) {
      throw new WrappedException(t);
    }
  }

  @GuardedBy("this")
  public void callCallbackOnLoadFailed(ResourceCallback cb) {
    try {
      cb.onLoadFailed(exception);
    } catch (Throwable t) {
      throw new WrappedException(t);
    }
  }

  @VisibleForTesting
  public static class EngineResourceFactory {
    public <R> EngineResource<R> newEngineResource(
        Resource<R> resource,
        boolean isMemoryCacheable,
        CacheKey2 key,
        EngineResource.ResourceListener resourceListener) {
      // Tests can replace this factory through the constructor that takes one, to control how the
      // EngineResource is built.
      return new EngineResource<>(resource, isMemoryCacheable, true, key, resourceListener);
    }
  }

  public class CallLoadFailed implements Runnable {
    private final ResourceCallback callback;

    public CallLoadFailed(ResourceCallback callback) {
      this.callback = callback;
    }

    @Override
    public void run() {
      // Takes the callback's lock and then the job's lock; the callback is called only if it is
      // still registered, but the pending count is decremented either way.
      synchronized (callback.getLock()) {
        synchronized (EngineJob.this) {
          if (callbacks.contains(callback)) {
            callCallbackOnLoadFailed(callback);
          }
          decrementPendingCallbacks();
        }
      }
    }
  }

  public class CallResourceReady implements Runnable {
    private final ResourceCallback callback;

    public CallResourceReady(ResourceCallback callback) {
      this.callback = callback;
    }

    @Override
    public void run() {
      synchronized (callback.getLock()) {
        synchronized (EngineJob.this) {
          if (callbacks.contains(callback)) {
            // The acquire belongs to the callback. removeCallback then keeps the callback from
            // being notified again, and it cannot release the job here because this notification
            // is still counted as pending.
            engineResource.acquire();
            callCallbackOnResourceReady(callback);
            removeCallback(callback);
          }
          decrementPendingCallbacks();
        }
      }
    }
  }
}
