package de.talnolor.tracking;

import android.content.Context;

import androidx.annotation.NonNull;

import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.tracking.data.TrackingParam;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the Google Analytics tracker, an outside service that is not part of the app: it
 * builds the hits it would send (hit type, tracking id, client id, screen name or event category
 * and the params), keeps the latest {@link #MAX_KEPT} of them and sends nothing. Webbug creates
 * it by name with (Context, trackingId).
 */
public final class GoogleAnalyticsUsageTracker implements UsageTracker {

    public static final int MAX_KEPT = 100;

    private final String trackingId;
    private String clientId = UUID.randomUUID().toString();
    private boolean sessionStartPending;
    private final ArrayList<Map<String, String>> unsent = new ArrayList<>();

    public GoogleAnalyticsUsageTracker(Context context, String trackingId) {
        this.trackingId = trackingId;
    }

    /** The hits it would have sent, oldest first, each as its field names and values. */
    @NonNull
    public synchronized List<Map<String, String>> getUnsentHits() {
        return new ArrayList<>(unsent);
    }

    @Override
    public synchronized void startSession(TrackingEntry entry) {
        // Analytics starts a session with the next hit.
        sessionStartPending = true;
    }

    @Override
    public synchronized void updateIdentity() {
        clientId = UUID.randomUUID().toString();
    }

    @Override
    public synchronized void endSession() {
        sessionStartPending = false;
    }

    @Override
    public void trackEvent(TrackingEntry event) {
        keep("event", "ec", event);
    }

    @Override
    public void trackScreen(TrackingEntry entry) {
        keep("screenview", "cd", entry);
    }

    private synchronized void keep(String hitType, String nameField, TrackingEntry entry) {
        Map<String, String> hit = new LinkedHashMap<>();
        hit.put("t", hitType);
        hit.put("tid", trackingId);
        hit.put("cid", clientId);
        if (sessionStartPending) {
            hit.put("sc", "start");
            sessionStartPending = false;
        }
        hit.put(nameField, entry.getName());
        for (TrackingParam param : entry.getParams()) {
            hit.put(param.getName(), param.getValue());
        }
        if (unsent.size() >= MAX_KEPT) {
            unsent.remove(0);
        }
        unsent.add(hit);
    }
}
