package com.app.core;

import com.facebook.cache.common.CacheKey;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * Provides a set of cache keys.
 */
public interface CacheKeyProvider {
    /**
     * Get cache keys.
     */
    @NonNull
    Set<CacheKey> getCacheKeys();
}
