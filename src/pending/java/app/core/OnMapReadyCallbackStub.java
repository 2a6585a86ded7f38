/*
 * Binder stub for the map-ready callback interface that handles only transaction code 1. It
 * resolves the incoming binder to the in-process MapDelegate or else wraps it in MapDelegateProxy.
 * It then casts itself to OnMapReadyCallbackImpl and passes a GoogleMapWrapper to that object's
 * callback before writing a no-exception reply.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class OnMapReadyCallbackStub
        extends BinderStub {

    public OnMapReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply) {
        if (code != 1) {
            return false;
        }

        MapDelegate googleMapDelegate;
        IBinder b = parcel.readStrongBinder();
        // A null binder results in a null delegate inside the wrapper rather than an error.
        if (b == null) {
            googleMapDelegate = null;
        } else {
            IInterface queryLocalInterface = b.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
            if (queryLocalInterface instanceof MapDelegate) {
                googleMapDelegate = (MapDelegate) queryLocalInterface;
            } else {
                googleMapDelegate = new MapDelegateProxy(b);
            }
        }
        ParcelUtils.finishReading(parcel);
        // Any subclass that is not OnMapReadyCallbackImpl fails here with a ClassCastException.
        OnMapReadyCallbackImpl w = (OnMapReadyCallbackImpl) this;
        w.callback.onMapReady(new GoogleMapWrapper(googleMapDelegate));

        reply.writeNoException();
        return true;
    }

}
