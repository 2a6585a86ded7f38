/*
 * Completion callback for one fetch started by a SourceLoader. It acts only while the loader's
 * currentRequest is still this very request, so results of superseded or cleared requests are
 * dropped. Failures go straight to the loader's callback. Successes are either handed on at once
 * or parked in dataToCache for a rescheduled pass, depending on the loader's cache strategy.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class LoadCallback implements ResourceFetcher.Callback<Object> {
    @NonNull
    public final SourceLoader owner;
    @NonNull
    public final ResourceLoader.Request request;

    public LoadCallback(SourceLoader owner, ResourceLoader.Request request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void onFailure(@NonNull Exception e) {
        SourceLoader loader = this.owner;
        ResourceLoader.Request expected = this.request;
        ResourceLoader.Request current = loader.currentRequest;
        // This is an identity comparison, so a newer request that is equal in content still makes
        // this one stale.
        if (current != null && current == expected) {
            SourceLoader activeLoader = this.owner;
            ResourceLoader.Request activeRequest = this.request;
            ResourceGenerator.Callback callback = activeLoader.callback;
            DataKey originalKey = activeLoader.originalKey;
            ResourceFetcher fetcher = activeRequest.fetcher;
            // The failure is reported against the loader's originalKey, together with the fetcher
            // and its load source.
            callback.onFetchFailed(originalKey, e, fetcher, fetcher.getLoadSource());
        }
    }

    @Override
    public final void onSuccess(@Nullable Object obj) {
        SourceLoader loader = this.owner;
        ResourceLoader.Request expected = this.request;
        ResourceLoader.Request current = loader.currentRequest;
        if (current != null && current == expected) {
            SourceLoader activeLoader = this.owner;
            ResourceLoader.Request activeRequest = this.request;
            CacheStrategy cacheStrategy = activeLoader.helper.cacheStrategy;
            // Null data, or data from a source the strategy does not cache as raw data, is
            // delivered at once under the request's source key. Under CacheStrategy.AUTOMATIC, a
            // LOCAL fetch is delivered here, while a REMOTE one is parked instead.
            if (obj == null || !cacheStrategy.isCacheableFor(activeRequest.fetcher.getLoadSource())) {
                ResourceGenerator.Callback callback = activeLoader.callback;
                ResourceKey sourceKey = activeRequest.sourceKey;
                ResourceFetcher fetcher = activeRequest.fetcher;
                callback.onFetchReady(sourceKey, obj, fetcher, fetcher.getLoadSource(), activeLoader.originalKey);
                return;
            }
            // The data is stored on the loader and another pass is requested through reschedule();
            // no fetch-ready call happens here.
            activeLoader.dataToCache = obj;
            activeLoader.callback.reschedule();
        }
    }
}
