/*
 * Abstract generic BoundedList subclass that passes its int constructor argument to the parent and
 * adds fifteen public long counters, all starting at zero.
 */
package com.app.core;

public abstract class BaseCache<E> extends BoundedList<E> {
    public BaseCache(int i) {
        super(i);
    }

    public long cacheHits;
    public long cacheMisses;
    public long hitCount;
    public long totalSize;
    public long minBytes;
    public long maxBytes;
    public long sizeLimit;
    public long bufferSize;
    public long lastAccess;
    public long totalCount;
    public long evictCount;
    public long loadCount;
    public long byteOffset;
    public long createdAt;
    public long expiresAt;


}
