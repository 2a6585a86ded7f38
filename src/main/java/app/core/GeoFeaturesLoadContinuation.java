/*
 * Saved state for a suspended geo-features load. On resume it records the result, marks itself as
 * resuming and re-enters StorageUtils.fetchFeatureStops with itself as the continuation.
 */
package app.core;

import kotlin.coroutines.Continuation;

@ContinuationMetadata(c = "de.talnolor.map.viewmodel.GeoFeaturesUtilsKt", f = "GeoFeaturesUtils.kt", l = 16, m = "load")
public final class GeoFeaturesLoadContinuation extends ContinuationBase {
    public Object result;
    public int suspendFlags;
    public GeoFeatureProvider viewModel;

    public GeoFeaturesLoadContinuation(Continuation<? super GeoFeaturesLoadContinuation> continuation) {
        super((Continuation<Object>) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells the re-entered call that it is resuming this saved frame
        // rather than starting a new one.
        this.suspendFlags |= Integer.MIN_VALUE;
        return StorageUtils.fetchFeatureStops(null, null, null, this);
    }
}
