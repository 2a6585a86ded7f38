/*
 * Relays each session start, session end, event and screen from ConfiguredTracker's hooks to the
 * wrapped UsageTracker one to one, passing each entry on as received. The mapping document goes
 * only to the base constructor.
 */
package app.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.tracking.UsageTracker;
import de.talnolor.tracking.data.TrackingEntry;

/**
 * A {@link UsageTracker} that receives what its mapping file lets through (see ConfiguredTracker).
 */
public final class MappedUsageTracker extends ConfiguredTracker {

    @NonNull
    private final UsageTracker tracker;

    public MappedUsageTracker(@NonNull UsageTracker tracker, @NonNull XmlDocument mapping) {
        super(mapping);
        this.tracker = tracker;
    }

    @Override
    protected void onSessionStart(@NonNull TrackingEntry session) {
        tracker.startSession(session);
    }

    @Override
    protected void onSessionEnd() {
        tracker.endSession();
    }

    @Override
    protected void onEvent(@NonNull TrackingEntry event) {
        tracker.trackEvent(event);
    }

    @Override
    protected void onScreen(@Nullable Activity activity, @NonNull TrackingEntry screen) {
        // The activity is dropped here, so the usage tracker sees only the screen's entry.
        tracker.trackScreen(screen);
    }
}
