package core.base.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.location.callback.NeedStationCallback;
import app.core.location.geocoding.ReverseGeocoder;
import app.core.maps.manager.MapLocationManager;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;

/**
 * Resolves "the current position" into a place: asks the location service for the device's last
 * position, looks up the place there and hands it to the callback with [callbackId]. While it
 * runs, [manager] (when given) counts as locating. Without a position nothing is handed on.
 */
public class ResolveLocationTask implements Runnable {

    public final Context context;
    public final LocationService locationService;
    @Nullable
    public final MapLocationManager manager;
    public final NeedStationCallback callback;
    public final int callbackId;

    public ResolveLocationTask(@NonNull Context context, @NonNull LocationService locationService, @Nullable MapLocationManager manager,
                               @NonNull NeedStationCallback callback, int callbackId) {
        this.context = context;
        this.locationService = locationService;
        this.manager = manager;
        this.callback = callback;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        if (manager != null) {
            manager.activeRequest = this;
        }
        locationService.getLastLocation(new ILocationServiceListener() {
            @Override
            public void onLocationFound(@NonNull GeoPositioning positioning) {
                finish();
                Location place = new ReverseGeocoder(context).lookup(new GeoPoint(positioning.getLatitude(), positioning.getLongitude()), 0);
                if (place != null) {
                    callback.onNeedStation(place, callbackId);
                }
            }

            @Override
            public void onError(@NonNull ErrorType type) {
                finish();
            }

            @Override
            public void onTimeout() {
                finish();
            }
        });
    }

    private void finish() {
        if (manager != null && manager.activeRequest == this) {
            manager.activeRequest = null;
        }
    }
}
