/*
 * Holds back a found station or picked location until the observed lifecycle is resumed, then
 * hands it to onLocationResolved on the main thread. The result sits in shared fields guarded by
 * an atomic pending flag. Both the posted main-thread check and onResume clear that flag with
 * compareAndSet, so only one of them delivers a pending result.
 */
package de.talnolor.proxy.location;

import androidx.annotation.MainThread;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.core.location.callback.NeedStationCallback;
import app.core.search.result.LocationResultCallback;
import app.core.util.MainThreadRunner;

import de.talnolor.data.Location;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LifecycleAwareINeedStationCallback implements NeedStationCallback, LocationResultCallback, LifecycleObserver {

    /**
     * True while a stored result is waiting to be delivered.
     */
    public final AtomicBoolean pendingCallback = new AtomicBoolean(false);

    public Location location;
    public Integer stationIndex;

    public Lifecycle lifecycle;

    @Override
    public void onNeedStation(Location loc, int id) {
        location = loc;
        stationIndex = id;
        pendingCallback.set(true);
        MainThreadRunner.runOnMainThread(() -> {
            final Lifecycle lifecycle = this.lifecycle;
            // With a null lifecycle or any state other than RESUMED the flag stays set, and
            // delivery waits for the next ON_RESUME event.
            if ((lifecycle != null ? lifecycle.getCurrentState() : null) == Lifecycle.State.RESUMED && pendingCallback.compareAndSet(true, false)) {
                // The fields are read when this runs, so a newer result stored in the meantime
                // replaces the older one and is delivered once.
                onLocationResolved(location, stationIndex != null ? stationIndex : 0);
            }
        });
    }

    /** A location picked (in a location search) is held back and delivered like a station found. */
    public void onLocationSelected(Location loc, int id) {
        onNeedStation(loc, id);
    }

    /** The result of a location search: a picked location goes to {@link #onLocationSelected}. */
    @Override
    public void onLocationResult(Location loc, int requestCode) {
        if (loc != null) {
            onLocationSelected(loc, requestCode);
        }
    }

    @MainThread
    public abstract void onLocationResolved(Location loc, int id);

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        if (pendingCallback.compareAndSet(true, false)) {
            // A null stationIndex is passed on as 0.
            onLocationResolved(location, stationIndex != null ? stationIndex : 0);
        }
    }

}
