/*
 * Callback contract for cache activity: hits, misses, updates, evictions and the attempt, success
 * and failure of writes, each given the CacheEvent, plus onNoData without one. EvictionReason
 * enumerates eviction causes.
 */
package com.app.core;

import com.facebook.cache.common.CacheEvent;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.STRICT)
public interface CacheEventListener {
    enum EvictionReason {
        CACHE_FULL,
        CONTENT_STALE,
        USER_FORCED,
        CACHE_MANAGER_TRIMMED
    }

    void onHit(CacheEvent cacheKey);

    void onMiss(CacheEvent cacheKey);

    void onNoData();
    void onUpdated(CacheEvent cacheKey);

    void onEviction(CacheEvent cacheKey);

    void onWriteAttempt(CacheEvent cacheKey);

    void onWriteSuccess(CacheEvent cacheKey);

    void onWriteFailure(CacheEvent cacheKey);
}
