package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.STRICT)
public interface CacheEventListener {
    /**
     * Why an entry left the cache, from size pressure, staleness, an explicit user action or a
     * manager trim.
     */
    enum EvictionReason {
        CACHE_FULL,
        CONTENT_STALE,
        USER_FORCED,
        CACHE_MANAGER_TRIMMED
    }

    void onHit(CacheEntry cacheKey);

    void onMiss(CacheEntry cacheKey);

    /**
     * Called when a lookup finds no data, with no entry to report.
     */
    void onNoData();
    void onUpdated(CacheEntry cacheKey);

    void onEviction(CacheEntry cacheKey);

    void onWriteAttempt(CacheEntry cacheKey);

    void onWriteSuccess(CacheEntry cacheKey);

    void onWriteFailure(CacheEntry cacheKey);
}
