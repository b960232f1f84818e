/*
 * Gives all eight cache callbacks empty bodies. Passing this listener leaves hits, misses, writes,
 * reads, failures, eviction checks, clears and key lookups unreported.
 */
package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

/** No-op implementation of {@link CacheEventListener} */
@Nullsafe(Nullsafe.Mode.STRICT)
public class NoOpCacheEventListener implements CacheEventListener {
  @Override
  public void onHit(CacheEvent cacheEvent) {}

  @Override
  public void onMiss(CacheEvent cacheEvent) {}

  @Override
  public void onCleared() {}

  @Override
  public void onWriteAttempt(CacheEvent cacheEvent) {}

  @Override
  public void onEvictionCheck(CacheEvent cacheEvent) {}

  @Override
  public void onWriteException(CacheEvent cacheEvent) {}

  @Override
  public void onReadException(CacheEvent cacheEvent) {}

  @Override
  public void onGetCacheKey(CacheEvent cacheEvent) {}
}
