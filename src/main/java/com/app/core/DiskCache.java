/*
 * Contract for a key-value disk cache with lifecycle callbacks: lookup, insertion, removal, size
 * and count queries, trimming toward a byte size and clearing. get and insert may return null.
 */
package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

import java.io.IOException;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.STRICT)
public interface DiskCache extends LifecycleCallback {

  void touch(CacheKey key);

  boolean contains(CacheKey key);

  boolean hasKey(CacheKey key);

  boolean remove(CacheKey key);

  @Nullable CacheRecord get(CacheKey key);

  long getSize();

  long getCount();

  long trimTo(long desiredSize);

  void clear();

  Journal.Editor openSnapshot() throws IOException;

  @Nullable CacheRecord insert(CacheKey key, CacheValue cacheValue) throws IOException;

  boolean isEnabled();
}
