/*
 * Binder stub that receives the maps SDK's long-click events under the IOnMapLongClickListener
 * descriptor and forwards the tapped coordinate to the owning map component's callback.
 */
package app.core;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import de.talnolor.data.GeoPoint;
import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.maps.events.MapClickEvent;

public abstract class MapLongClickStub extends BinderStub {
    public MapLongClickStub() {
        super("com.google.android.gms.maps.internal.IOnMapLongClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply) {
        // Only transaction code 1 is handled; any other code returns false and is reported as
        // unhandled.
        if (code != 1) {
            return false;
        }
        LatLng latLng = (LatLng) ParcelReader.readTyped(parcel, LatLng.CREATOR);
        ParcelReader.ensureConsumed(parcel);
        // Casts this to MapLongClickListenerHolder, so any concrete subclass must be that type.
        final GoogleMapComponent.MapLongClickListener listener = (GoogleMapComponent.MapLongClickListener) ((MapLongClickListenerHolder) this).listener;
        // When the callback is null the event is skipped, yet the reply still records success.
        if (listener.this$0.callback != null) {
            listener.this$0.callback.onMapLongClicked(new MapClickEvent(new GeoPoint(latLng.latitude, latLng.longitude), true));
        }
        reply.writeNoException();
        return true;
    }
}
