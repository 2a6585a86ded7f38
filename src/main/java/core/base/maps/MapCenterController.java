package core.base.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

import app.core.location.geocoding.ReverseGeocoder;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.utils.ConcurrencyUtils;

/**
 * Looks up the place at a point of the map (its centre) off the main thread and posts it to the
 * callback on the main thread. Only the last request is answered; {@link #cancel()} drops it.
 */
public class MapCenterController {

    /** Told the place found at the centre. */
    public interface Callback {
        void showCenterLocation(@NonNull Location location, boolean showAsUserLocation);
    }

    public final BasicMapScreen screen;
    @Nullable
    public Callback callback;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger lastRequest = new AtomicInteger();

    public MapCenterController(@NonNull BasicMapScreen screen) {
        this.screen = screen;
    }

    public void requestLocation(@Nullable GeoPoint point) {
        if (point == null) {
            return;
        }
        final int request = lastRequest.incrementAndGet();
        final Context context = screen.getContext();
        ConcurrencyUtils.runOnBackgroundThread(() -> {
            Location location = new ReverseGeocoder(context).lookup(point, 0);
            mainHandler.post(() -> {
                Callback target = callback;
                if (location != null && target != null && lastRequest.get() == request) {
                    target.showCenterLocation(location, false);
                }
            });
        });
    }

    /** Drops the request under way: its place is not posted. */
    public void cancel() {
        lastRequest.incrementAndGet();
    }
}
