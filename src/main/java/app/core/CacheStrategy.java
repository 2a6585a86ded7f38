/*
 * Glide disk-cache policy whose four constants decide, per data source, whether raw fetched data
 * and decoded resources are cached. Subclasses implement four abstract predicates. The final
 * overrides at the bottom map Glide's query methods onto them one to one, so Glide sees only these
 * answers.
 */
package app.core;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public abstract class CacheStrategy extends DiskCacheStrategy {
    /**
     * Raw data is cached only for remote fetches. The transformed resource is cached when it came
     * from local storage, or from the data disk cache under an alternate key. For example, a LOCAL
     * source with TRANSFORMED encoding is cached, while with SOURCE encoding it is not.
     */
    public static final CacheStrategy AUTOMATIC = new CacheStrategy() {
        @Override
        public boolean isCacheableFrom(boolean fromAlternateKey, @NonNull DataSource source, @NonNull EncodeStrategy encodeMode) {
            return ((fromAlternateKey && source == DataSource.DATA_DISK_CACHE) || source == DataSource.LOCAL) && encodeMode == EncodeStrategy.TRANSFORMED;
        }

        @Override
        public boolean isCacheableFor(@NonNull DataSource source) {
            return source == DataSource.REMOTE;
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
     * Resources are cached from every source except the resource disk cache and the memory cache;
     * raw data is still cached only for REMOTE.
     */
    public static final CacheStrategy ALL = new CacheStrategy() {
        @Override
        public boolean isCacheableFrom(boolean fromAlternateKey, @NonNull DataSource source, @NonNull EncodeStrategy encodeMode) {
            return source != DataSource.RESOURCE_DISK_CACHE && source != DataSource.MEMORY_CACHE;
        }

        @Override
        public boolean isCacheableFor(@NonNull DataSource source) {
            return source == DataSource.REMOTE;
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
     * Never caches resources. Raw data is cached from any source except the data disk cache and
     * the memory cache. Its isDiskCacheable of false turns decodeCachedResource off.
     */
    public static final CacheStrategy DATA = new CacheStrategy() {
        @Override
        public boolean isCacheableFrom(boolean fromAlternateKey, @NonNull DataSource source, @NonNull EncodeStrategy encodeMode) {
            return false;
        }

        @Override
        public boolean isCacheableFor(@NonNull DataSource source) {
            return source != DataSource.DATA_DISK_CACHE && source != DataSource.MEMORY_CACHE;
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
     * Every predicate is false, so nothing is written and both decodeCachedData and
     * decodeCachedResource are off.
     */
    public static final CacheStrategy NONE = new CacheStrategy() {
        @Override
        public boolean isCacheableFrom(boolean fromAlternateKey, @NonNull DataSource source, @NonNull EncodeStrategy encodeMode) {
            return false;
        }

        @Override
        public boolean isCacheableFor(@NonNull DataSource source) {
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
            public boolean isCacheableFrom(boolean fromAlternateKey, @NonNull DataSource source, @NonNull EncodeStrategy encodeMode) {
                return source != DataSource.RESOURCE_DISK_CACHE && source != DataSource.MEMORY_CACHE;
            }

            @Override
            public boolean isCacheableFor(@NonNull DataSource source) {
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

    public abstract boolean isCacheableFor(@NonNull DataSource source);

    public abstract boolean isCacheableFrom(boolean fromAlternateKey, @NonNull DataSource source, @NonNull EncodeStrategy encodeMode);

    public abstract boolean isDiskCacheable();

    public abstract boolean isMemoryCacheable();

    // Glide asks under its own names; each answers with the rule above.
    @Override
    public final boolean isDataCacheable(@NonNull DataSource source) {
        return isCacheableFor(source);
    }

    @Override
    public final boolean isResourceCacheable(boolean fromAlternateKey, @NonNull DataSource source, @NonNull EncodeStrategy encodeMode) {
        return isCacheableFrom(fromAlternateKey, source, encodeMode);
    }

    @Override
    public final boolean decodeCachedResource() {
        // Mapped to isDiskCacheable, so that flag controls whether Glide reads back cached
        // resources.
        return isDiskCacheable();
    }

    @Override
    public final boolean decodeCachedData() {
        // Mapped to isMemoryCacheable, so that flag controls whether Glide reads back cached
        // source data; DATA keeps it true while caching no resources.
        return isMemoryCacheable();
    }
}
