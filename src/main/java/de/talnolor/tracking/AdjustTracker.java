package de.talnolor.tracking;

import android.content.Context;

import androidx.annotation.NonNull;

import de.talnolor.tracking.data.TrackingEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Adjust attribution tracker, an outside service that is not part of the app:
 * Adjust receives only events (the mapped name is the Adjust event token) under the app token in
 * the sandbox or production environment. This stand-in keeps the latest {@link #MAX_KEPT} events
 * it would send and sends nothing. Webbug creates it by name with (Context, appToken, testEnvironment).
 */
public final class AdjustTracker implements UsageTracker {

    public static final int MAX_KEPT = 100;

    private final String appToken;
    private final String environment;
    private boolean active;
    private final ArrayList<TrackingEntry> unsent = new ArrayList<>();

    public AdjustTracker(Context context, String appToken, boolean testEnvironment) {
        this.appToken = appToken;
        this.environment = testEnvironment ? "sandbox" : "production";
    }

    @NonNull
    public String getAppToken() {
        return appToken;
    }

    /** "sandbox" or "production". */
    @NonNull
    public String getEnvironment() {
        return environment;
    }

    /** Whether the app is in the foreground for Adjust (between session start and end). */
    public synchronized boolean isActive() {
        return active;
    }

    /** The events it would have sent, oldest first. */
    @NonNull
    public synchronized List<TrackingEntry> getUnsentEvents() {
        return new ArrayList<>(unsent);
    }

    @Override
    public synchronized void startSession(TrackingEntry entry) {
        active = true;
    }

    @Override
    public void updateIdentity() {
        // Adjust identifies the device itself.
    }

    @Override
    public synchronized void endSession() {
        active = false;
    }

    @Override
    public synchronized void trackEvent(TrackingEntry event) {
        if (event.getName().isEmpty()) {
            return;
        }
        if (unsent.size() >= MAX_KEPT) {
            unsent.remove(0);
        }
        unsent.add(event);
    }

    @Override
    public void trackScreen(TrackingEntry entry) {
        // Adjust tracks no screens.
    }
}
