package app.core;

import androidx.annotation.NonNull;

/**
 * Caching policy. isCacheableFor decides on fetched raw data, and isCacheableFrom on decoded
 * results given alternate key, source and encode mode.
 */
public abstract class CacheStrategy {
    /**
     * Caches raw data only from REMOTE. Caches decoded results only when TRANSFORMED and either
     * LOCAL or read from the data disk cache under an alternate key.
     */
    public static final CacheStrategy AUTOMATIC = new CacheStrategy() {
        @Override
        public boolean isCacheableFrom(boolean fromAlternateKey, @NonNull LoadSource source, @NonNull EncodeMode encodeMode) {
            return ((fromAlternateKey && source == LoadSource.DATA_DISK_CACHE) || source == LoadSource.LOCAL) && encodeMode == EncodeMode.TRANSFORMED;
        }

        @Override
        public boolean isCacheableFor(@NonNull LoadSource source) {
            return source == LoadSource.REMOTE;
        }

        @Override
        public boolean isDiskCacheable() {
            return true;
        }

        @Override
        public boolean isMemoryCacheable() {
            return true;
        }
    };
    /**
     * Caches remote raw data and any decoded result not already read from the resource disk cache
     * or memory.
     */
    public static final CacheStrategy ALL = new CacheStrategy() {
        @Override
        public boolean isCacheableFrom(boolean fromAlternateKey, @NonNull LoadSource source, @NonNull EncodeMode encodeMode) {
            return source != LoadSource.RESOURCE_DISK_CACHE && source != LoadSource.MEMORY_CACHE;
        }

        @Override
        public boolean isCacheableFor(@NonNull LoadSource source) {
            return source == LoadSource.REMOTE;
        }

        @Override
        public boolean isDiskCacheable() {
            return true;
        }

        @Override
        public boolean isMemoryCacheable() {
            return true;
        }
    };
    /**
     * Never caches decoded results and is not disk cacheable. Raw data is cached unless it came
     * from the data disk cache or memory.
     */
    public static final CacheStrategy DATA = new CacheStrategy() {
        @Override
        public boolean isCacheableFrom(boolean fromAlternateKey, @NonNull LoadSource source, @NonNull EncodeMode encodeMode) {
            return false;
        }

        @Override
        public boolean isCacheableFor(@NonNull LoadSource source) {
            return source != LoadSource.DATA_DISK_CACHE && source != LoadSource.MEMORY_CACHE;
        }

        @Override
        public boolean isDiskCacheable() {
            return false;
        }

        @Override
        public boolean isMemoryCacheable() {
            return true;
        }
    };
    /**
     * Disables every kind of caching.
     */
    public static final CacheStrategy NONE = new CacheStrategy() {
        @Override
        public boolean isCacheableFrom(boolean fromAlternateKey, @NonNull LoadSource source, @NonNull EncodeMode encodeMode) {
            return false;
        }

        @Override
        public boolean isCacheableFor(@NonNull LoadSource source) {
            return false;
        }

        @Override
        public boolean isDiskCacheable() {
            return false;
        }

        @Override
        public boolean isMemoryCacheable() {
            return false;
        }
    };

    static {
        // Resource-only strategy; created but never stored.
        new CacheStrategy() {
            @Override
            public boolean isCacheableFrom(boolean fromAlternateKey, @NonNull LoadSource source, @NonNull EncodeMode encodeMode) {
                return source != LoadSource.RESOURCE_DISK_CACHE && source != LoadSource.MEMORY_CACHE;
            }

            @Override
            public boolean isCacheableFor(@NonNull LoadSource source) {
                return false;
            }

            @Override
            public boolean isDiskCacheable() {
                return true;
            }

            @Override
            public boolean isMemoryCacheable() {
                return false;
            }
        };
    }

    /**
     * LoadCallback consults this to decide whether fetched data goes to dataToCache.
     */
    public abstract boolean isCacheableFor(@NonNull LoadSource source);

    public abstract boolean isCacheableFrom(boolean fromAlternateKey, @NonNull LoadSource source, @NonNull EncodeMode encodeMode);

    public abstract boolean isDiskCacheable();

    public abstract boolean isMemoryCacheable();
}
