package com.app.core;

public class DataFetcherSelector<R> implements FetcherFactory<R> {

    private final CachingFetcher.FetcherMode fetchMode;
    /**
     * Created on the first cached request and reused by every later one.
     */
    private CachingFetcher<R> cachedFetcher;
    public DataFetcherSelector(CachingFetcher.FetcherMode mode) {
        this.fetchMode = mode;
    }

    @Override
    public DataFetcher<R> createFetcher(CacheChoice cacheChoice, boolean isCacheEnabled) {
        // Only sources other than the memory cache, with the flag set, share the lazily created fetcher
        if (cacheChoice != CacheChoice.MEMORY_CACHE && isCacheEnabled) {
            if (cachedFetcher == null) {
                cachedFetcher = new CachingFetcher<>(this.fetchMode);
            }
            return cachedFetcher;
        }
        // Memory-cache requests, or those with caching off, get Fetchers.get() instead.
        return Fetchers.get();
    }
}
