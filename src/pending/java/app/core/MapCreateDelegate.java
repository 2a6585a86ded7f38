/*
 * A deferred step that forwards a map fragment's onCreate to the remote map view delegate. It
 * passes the activity, the GoogleMapOptions stored under "MapOptions" and the saved state; a
 * RemoteException is rethrown wrapped.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

public final class MapCreateDelegate implements DeferredAction {
    public final MapHostFragment fragment;
    public final Activity activity;
    public final Bundle options;
    public final Bundle savedState;

    @Override
    public final void execute() {
        MapHolder mapHolder = this.fragment.holder;
        Activity activity = this.activity;
        Bundle options = this.options;
        Bundle savedState = this.savedState;
        // The fragment's holder must be a MapViewImpl or the cast throws; getClass only forces a
        // null check.
        MapViewImpl mapViewImpl = (MapViewImpl) mapHolder;
        mapViewImpl.getClass();
        GoogleMapOptions googleMapOptions = (GoogleMapOptions) options.getParcelable("MapOptions");
        try {
            // The remote side works on a fresh bundle: saved state is copied in before the call,
            // and whatever the call wrote is copied back afterwards.
            Bundle bundle = new Bundle();
            BundleUtils.copy(savedState, bundle);
            mapViewImpl.remote.onCreate(new InstanceWrapper<>(activity), googleMapOptions, bundle);
            BundleUtils.copy(bundle, savedState);
        } catch (RemoteException e) {
            throw new RuntimeWrapper(e);
        }
    }

    public MapCreateDelegate(MapHostFragmentImpl fragment, Activity activity, Bundle options, Bundle savedState) {
        this.fragment = fragment;
        this.activity = activity;
        this.options = options;
        this.savedState = savedState;
    }

    @Override
    public final int getState() {
        return 0;
    }
}
