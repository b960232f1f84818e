/*
 * Identifies one decoded, possibly transformed resource so that equal decode requests share a
 * cache entry. Two keys match when source key, signature, width, height, transformation, resource
 * class and options all match, and hashCode combines the same fields. updateDigest writes them
 * into a MessageDigest in a fixed order to give a stable byte-level key. The ByteArrayPool only
 * lends scratch space for the digest and plays no part in equality.
 */
package com.app.core;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

// 解码后的资源缓存键，用于标识特定尺寸和变换的资源
public final class DecodedResourceKey implements CacheKey2 {

    /**
     * Shared by all keys, so each resource class name is encoded once and then reused. It is
     * created with a bound of 50.
     */
    private static final LruCache<Class<?>, byte[]> classBytesCache = new LruCache<>(50L);  // 类名字节缓存
    private final ByteArrayPool arrayPool;  // 字节数组池
    private final CacheKey2 sourceKey;  // 源数据缓存键
    private final CacheKey2 signature;  // 签名缓存键
    private final int width, height;  // 目标宽高
    private final ValueTransformation<?> transformation;  // 变换方式
    private final Class<?> decodedResourceClass;  // 解码资源类型
    private final CacheOptions options;  // 缓存选项

    public DecodedResourceKey(ByteArrayPool arrayPool, CacheKey2 sourceKey, CacheKey2 signature, int width, int height,
                              ValueTransformation<?> transformation, Class<?> decodedResourceClass, CacheOptions options) {
        this.arrayPool = arrayPool;
        this.sourceKey = sourceKey;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.transformation = transformation;
        this.decodedResourceClass = decodedResourceClass;
        this.options = options;
    }

    private byte[] getResourceClassBytes() {
        // 获取资源类名的字节数组（带缓存）
        byte[] resourceClassBytes = classBytesCache.get(decodedResourceClass);
        if (resourceClassBytes == null) {
            resourceClassBytes = decodedResourceClass.getName().getBytes(CHARSET);
            classBytesCache.put(decodedResourceClass, resourceClassBytes);
        }
        return resourceClassBytes;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DecodedResourceKey)) {
            return false;
        }
        DecodedResourceKey other = (DecodedResourceKey) o;
        // ObjectUtils.equals handles a null transformation on either side, but the other object
        // fields are dereferenced directly and must be non-null. arrayPool is left out, so keys
        // built with different pools can still be equal.
        return height == other.height
                && width == other.width
                && ObjectUtils.equals(transformation, other.transformation)
                && decodedResourceClass.equals(other.decodedResourceClass)
                && sourceKey.equals(other.sourceKey)
                && signature.equals(other.signature)
                && options.equals(other.options);
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        result = 31 * result + signature.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        // A null transformation skips this step instead of multiplying by 31. Equal keys still get
        // equal hashes, because equality already requires both transformations to be null.
        if (transformation != null) {
            result = 31 * result + transformation.hashCode();
        }
        result = 31 * result + decodedResourceClass.hashCode();
        result = 31 * result + options.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return StringBuilderFactory.newBuilder("ResourceCacheKey{sourceKey=").append(sourceKey
        ).append(", signature=").append(signature
        ).append(", width=").append(width
        ).append(", height=").append(height
        ).append(", decodedResourceClass=").append(decodedResourceClass
        ).append(", transformation='").append(transformation)
                .append('\''
                ).append(", options=").append(options).append('}').toString();
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // The borrowed 8 bytes hold width, then height, as big-endian ints, which is ByteBuffer's
        // default. Width 100 and height 200 give 00 00 00 64 00 00 00 C8.
        byte[] size = arrayPool.get(8, byte[].class);
        ByteBuffer.wrap(size
        ).putInt(width).putInt(height).array();
        // The update order of signature, source, size, transformation, options and class name
        // defines the digest. Changing that order changes the digest of every key.
        signature.updateDigest(messageDigest);
        sourceKey.updateDigest(messageDigest);
        messageDigest.update(size);
        if (transformation != null) {
            transformation.updateDigest(messageDigest);
        }
        options.updateDigest(messageDigest);
        messageDigest.update(getResourceClassBytes());
        arrayPool.put(size);
    }
}
