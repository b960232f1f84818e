/*
 * Holds a fixed set of disk-cache settings: base directory and name, version, three size limits,
 * eviction supplier, error logger, event listener, trim registry and an index flag. Values are
 * collected on Builder, whose setters chain. build passes the builder to the constructor, which
 * reads it through Builder's static getters. The constructor requires a context or a directory
 * supplier and falls back to the app cache directory when only a context is given. It rejects a
 * null name or eviction supplier and replaces a null logger, listener or trim registry with a
 * no-op instance.
 */
package com.app.core;

import android.content.Context;

import com.facebook.infer.annotation.Nullsafe;

import java.io.File;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.STRICT)
public class DiskCacheConfig {
    /**
     * Needed only when no base directory supplier was set; it then backs the fallback supplier.
     */
    @Nullable
    private final Context context;
    /**
     * The directory is obtained through this supplier when get is called, not when the config is
     * built.
     */
    private final DataSourceSupplier<File> baseDirectoryPathSupplier;
    private final String baseDirectoryName;
    private final int version;
    /**
     * The three limits hold whatever the builder had. The defaults are 40 MiB (41943040 bytes), 10
     * MiB on low disk space and 2 MiB on very low disk space.
     */
    private final long maxCacheSize;
    private final long maxCacheSizeOnLowDiskSpace;
    private final long maxCacheSizeOnVeryLowDiskSpace;
    private final EvictionSupplier evictionSupplier;
    private final CacheErrorLogger errorLogger;
    private final CacheEventListener eventListener;
    private final DiskTrimmableRegistry trimRegistry;
    private final boolean indexEnabled;

    public DiskCacheConfig(Builder builder) {
        this.context = builder.getContext(builder);
        // A builder that has neither a directory supplier nor a context fails this check before
        // any field other than context is set.
        Preconditions.checkArgument((builder.getBaseDirectoryPathSupplier(builder) == null && this.context == null) ? false : true, "Either a non-null context or a base directory path or supplier must be provided.");
        // The fallback supplier is written back into the builder itself. A builder reused after
        // build therefore keeps this supplier.
        if (builder.getBaseDirectoryPathSupplier(builder) == null && this.context != null) {
            // Fall back to the application's cache directory
            builder.setBaseDirectoryPathSupplier(builder, new DataSourceSupplier<File>() { // from class: com.app.core.DiskCacheConfig.1
                @Override // com.app.core.DataSourceSupplier
                public File get() {
                    Preconditions.checkNotNull(DiskCacheConfig.this.getContextOf(DiskCacheConfig.this));
                    // The cache directory is looked up through the application context on every
                    // get call.
                    return DiskCacheConfig.this.getContextOf(DiskCacheConfig.this).getApplicationContext().getCacheDir();
                }
            });
        }
        this.version = builder.getVersion(builder);
        // setBaseDirectoryName accepts null, so this check is where a null name is rejected.
        this.baseDirectoryName = (String) Preconditions.checkNotNull(builder.getBaseDirectoryName(builder));
        // Never null at this point: either the caller set a supplier or the context fallback above
        // installed one.
        this.baseDirectoryPathSupplier = (DataSourceSupplier) Preconditions.checkNotNull(builder.getBaseDirectoryPathSupplier(builder));
        this.maxCacheSize = builder.getMaxCacheSize(builder);
        this.maxCacheSizeOnLowDiskSpace = builder.getMaxCacheSizeOnLowDiskSpace(builder);
        this.maxCacheSizeOnVeryLowDiskSpace = builder.getMaxCacheSizeOnVeryLowDiskSpace(builder);
        // setEvictionSupplier accepts null, and this check rejects it.
        this.evictionSupplier = (EvictionSupplier) Preconditions.checkNotNull(builder.getEvictionSupplier(builder));
        // Missing hooks become shared no-op instances, so the getters below never return null for
        // the logger, listener or trim registry.
        this.errorLogger = builder.getErrorLogger(builder) == null ? NoOpCacheErrorLogger.getInstance() : builder.getErrorLogger(builder);
        this.eventListener = builder.getEventListener(builder) == null ? NoOpCacheEventListener.getInstance() : builder.getEventListener(builder);
        this.trimRegistry = builder.getTrimRegistry(builder) == null ? NoOpDiskTrimmableRegistry.getInstance() : builder.getTrimRegistry(builder);
        this.indexEnabled = builder.isIndexEnabled(builder);
    }

    /**
     * A static accessor that the anonymous fallback supplier uses to reach the config's context.
     */
    public static Context getContextOf(DiskCacheConfig diskCacheConfig) {
        return diskCacheConfig.context;
    }

    /**
     * Entry point for building a config; context may be null if a base directory is set on the
     * builder.
     */
    public static Builder builder(@Nullable Context context) {
        return new Builder(context);
    }

    @Nullable
    public Context getContext() {
        return this.context;
    }

    public boolean isIndexEnabled() {
        return this.indexEnabled;
    }

    public CacheEventListener getEventListener() {
        return this.eventListener;
    }

    public long getMaxCacheSize() {
        return this.maxCacheSize;
    }

    public long getMaxCacheSizeOnVeryLowDiskSpace() {
        return this.maxCacheSizeOnVeryLowDiskSpace;
    }

    public DataSourceSupplier<File> getBaseDirectoryPathSupplier() {
        return this.baseDirectoryPathSupplier;
    }

    public String getBaseDirectoryName() {
        return this.baseDirectoryName;
    }

    public DiskTrimmableRegistry getTrimRegistry() {
        return this.trimRegistry;
    }

    public int getVersion() {
        return this.version;
    }

    public EvictionSupplier getEvictionSupplier() {
        return this.evictionSupplier;
    }

    public long getMaxCacheSizeOnLowDiskSpace() {
        return this.maxCacheSizeOnLowDiskSpace;
    }

    public CacheErrorLogger getErrorLogger() {
        return this.errorLogger;
    }

    /**
     * Mutable collector of settings with defaults: version 1, name "image_cache", the three size
     * limits, index off and a DefaultEvictionSupplier. Logger, listener, trim registry and
     * directory supplier start as null.
     */
    public static class Builder {
        @Nullable
        private final Context context;
        @Nullable
        private DataSourceSupplier<File> baseDirectoryPathSupplier;
        @Nullable
        private CacheErrorLogger errorLogger;
        @Nullable
        private CacheEventListener eventListener;
        @Nullable
        private DiskTrimmableRegistry trimRegistry;
        private int version = 1;
        private String baseDirectoryName = "image_cache";
        private long maxCacheSize = 41943040;
        private long maxCacheSizeOnLowDiskSpace = 10485760;
        private long maxCacheSizeOnVeryLowDiskSpace = 2097152;
        private boolean indexEnabled = false;
        private EvictionSupplier evictionSupplier = new DefaultEvictionSupplier();

        private Builder(@Nullable Context context) {
            this.context = context;
        }

        /**
         * The static getters take the builder as a parameter; the DiskCacheConfig constructor
         * reads every value through them.
         */
        public static long getMaxCacheSize(Builder builder) {
            return builder.maxCacheSize;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static DiskTrimmableRegistry getTrimRegistry(Builder builder) {
            return builder.trimRegistry;
        }

        public static boolean isIndexEnabled(Builder builder) {
            return builder.indexEnabled;
        }

        public static long getMaxCacheSizeOnVeryLowDiskSpace(Builder builder) {
            return builder.maxCacheSizeOnVeryLowDiskSpace;
        }

        public static CacheErrorLogger getErrorLogger(Builder builder) {
            return builder.errorLogger;
        }

        public static CacheEventListener getEventListener(Builder builder) {
            return builder.eventListener;
        }

        public static DataSourceSupplier getBaseDirectoryPathSupplier(Builder builder) {
            return builder.baseDirectoryPathSupplier;
        }

        public static int getVersion(Builder builder) {
            return builder.version;
        }

        public static EvictionSupplier getEvictionSupplier(Builder builder) {
            return builder.evictionSupplier;
        }

        public static String getBaseDirectoryName(Builder builder) {
            return builder.baseDirectoryName;
        }

        public static long getMaxCacheSizeOnLowDiskSpace(Builder builder) {
            return builder.maxCacheSizeOnLowDiskSpace;
        }

        /**
         * Unlike the chaining setters, this static form returns the supplier it stored; the
         * constructor uses it for the context fallback.
         */
        public static DataSourceSupplier setBaseDirectoryPathSupplier(Builder builder, DataSourceSupplier dataSourceSupplier) {
            builder.baseDirectoryPathSupplier = dataSourceSupplier;
            return dataSourceSupplier;
        }

        /**
         * Wraps a fixed File in a supplier. It replaces any supplier set earlier, so whichever of
         * setBaseDirectoryPath and setBaseDirectoryPathSupplier is called last wins.
         */
        public Builder setBaseDirectoryPath(final File baseDirectoryPath) {
            this.baseDirectoryPathSupplier = Suppliers.of(baseDirectoryPath);
            return this;
        }

        public Builder setMaxCacheSizeOnVeryLowDiskSpace(long maxCacheSizeOnVeryLowDiskSpace) {
            this.maxCacheSizeOnVeryLowDiskSpace = maxCacheSizeOnVeryLowDiskSpace;
            return this;
        }

        public Builder setEvictionSupplier(EvictionSupplier supplier) {
            this.evictionSupplier = supplier;
            return this;
        }

        /**
         * Each call creates a new config from the builder's current values. It may also install
         * the context fallback supplier into this builder.
         */
        public DiskCacheConfig build() {
            return new DiskCacheConfig(this);
        }

        public Builder setMaxCacheSizeOnLowDiskSpace(long maxCacheSizeOnLowDiskSpace) {
            this.maxCacheSizeOnLowDiskSpace = maxCacheSizeOnLowDiskSpace;
            return this;
        }

        public Builder setErrorLogger(CacheErrorLogger cacheErrorLogger) {
            this.errorLogger = cacheErrorLogger;
            return this;
        }

        public Builder setBaseDirectoryName(String baseDirectoryName) {
            this.baseDirectoryName = baseDirectoryName;
            return this;
        }

        public Builder setEventListener(CacheEventListener cacheEventListener) {
            this.eventListener = cacheEventListener;
            return this;
        }

        public Builder setBaseDirectoryPathSupplier(DataSourceSupplier<File> baseDirectoryPathSupplier) {
            this.baseDirectoryPathSupplier = baseDirectoryPathSupplier;
            return this;
        }

        public Builder setTrimRegistry(DiskTrimmableRegistry diskTrimmableRegistry) {
            this.trimRegistry = diskTrimmableRegistry;
            return this;
        }

        public Builder setMaxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public Builder setIndexEnabled(boolean indexEnabled) {
            this.indexEnabled = indexEnabled;
            return this;
        }
    }
}
