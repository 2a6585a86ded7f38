package de.talnolor.tracking;

import android.content.Context;

import androidx.annotation.NonNull;

import de.talnolor.tracking.data.TrackingEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the AT Internet tracker, an outside service that is not part of the app: it keeps
 * the latest {@link #MAX_KEPT} hits it would send ("screen name[params]" or "event name[params]")
 * and sends nothing. Webbug creates it by name with (Context, trackerConfig, index), the config
 * being the entry of haf_atinternet_tracker_configs at that index.
 */
public final class ATUsageTracker implements UsageTracker {

    public static final int MAX_KEPT = 100;

    private final String trackerConfig;
    private final int index;
    private final ArrayList<String> unsent = new ArrayList<>();

    public ATUsageTracker(Context context, String trackerConfig, Integer index) {
        this.trackerConfig = trackerConfig;
        this.index = index;
    }

    @NonNull
    public String getTrackerConfig() {
        return trackerConfig;
    }

    public int getIndex() {
        return index;
    }

    /** The hits it would have sent, oldest first. */
    @NonNull
    public synchronized List<String> getUnsentHits() {
        return new ArrayList<>(unsent);
    }

    @Override
    public void startSession(TrackingEntry entry) {
        // AT Internet keeps its visits itself.
    }

    @Override
    public void updateIdentity() {
        // AT Internet identifies the device itself.
    }

    @Override
    public void endSession() {
        // AT Internet keeps its visits itself.
    }

    @Override
    public void trackEvent(TrackingEntry event) {
        keep("event " + event);
    }

    @Override
    public void trackScreen(TrackingEntry entry) {
        keep("screen " + entry);
    }

    private synchronized void keep(String hit) {
        if (unsent.size() >= MAX_KEPT) {
            unsent.remove(0);
        }
        unsent.add(hit);
    }
}
