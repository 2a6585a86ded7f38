/*
 * Tracks active resource handles by key through weak references registered on a reference queue,
 * and at construction starts one background thread running a QueueCleaner for this cache. When a
 * reference is cleaned up its map entry is removed and, if it kept a cacheable resource, a new
 * handle around that resource is passed to the listener.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.Executors;

public final class ResourceCache {
    public ResourceHandle.ReleaseListener listener;
    @VisibleForTesting
    public final HashMap resources = new HashMap<>();
    public final ReferenceQueue<ResourceHandle<?>> queue = new ReferenceQueue<>();
    /**
     * With enabled fixed at false, references built by track keep no resource, so cleanupRef only
     * removes their entries.
     */
    public final boolean enabled = false;

    @VisibleForTesting
    public static final class WeakResourceRef extends WeakReference<ResourceHandle<?>> {
        public final CacheKey key;
        public final boolean cacheable;
        @Nullable
        public Resource<?> resource;

        public WeakResourceRef(@NonNull CacheKey key, @NonNull ResourceHandle<?> handle, @NonNull ReferenceQueue<? super ResourceHandle<?>> referenceQueue, boolean enabled) {
            super(handle, referenceQueue);
            CommonUtils.checkNotNull(key);
            this.key = key;
            Resource resource;
            // A strong reference to the resource is kept only for cacheable handles while enabled,
            // letting the resource outlive the collected handle.
            if (handle.cacheable && enabled) {
                resource = handle.resource;
                CommonUtils.checkNotNull(resource);
            } else {
                resource = null;
            }
            this.resource = resource;
            this.cacheable = handle.cacheable;
        }
    }

    public ResourceCache() {
        Executors.newSingleThreadExecutor(new CleanupThreadFactory()).execute(new QueueCleaner(this));
    }

    public final synchronized void track(CacheKey key, ResourceHandle<?> handle) {
        WeakResourceRef weakResourceRef = new WeakResourceRef(key, handle, this.queue, this.enabled);
        WeakResourceRef weakResourceRef2 = (WeakResourceRef) this.resources.put(key, weakResourceRef);
        if (weakResourceRef2 != null) {
            // The replaced reference drops its resource and is cleared; clearing a reference does
            // not enqueue it.
            weakResourceRef2.resource = null;
            weakResourceRef2.clear();
        }
    }

    public final void cleanupRef(@NonNull WeakResourceRef weakResourceRef) {
        Resource resource;
        synchronized (this) {
            this.resources.remove(weakResourceRef.key);
            if (!weakResourceRef.cacheable || weakResourceRef.resource == null) {
                return;
            }
            resource = weakResourceRef.resource;
        }
        // The listener is called after leaving the monitor and must be set by then.
        ResourceHandle handle = new ResourceHandle<>(resource, true, false, weakResourceRef.key, this.listener);
        this.listener.onResourceReleased(weakResourceRef.key, handle);
    }
}
