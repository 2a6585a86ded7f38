package de.talnolor.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.tracking.data.TrackingEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The "external" tracker: tracking that stays in the app. Entries are kept in memory (the latest
 * {@link #MAX_ENTRIES}) and handed on to a receiver if one was set, for example by a host that
 * forwards them to its own analytics.
 */
public final class ExternalUsageTracker implements UsageTracker {

    /** How many recent entries are kept. */
    public static final int MAX_ENTRIES = 200;

    private static final ExternalUsageTracker INSTANCE = new ExternalUsageTracker();

    private final ArrayList<String> entries = new ArrayList<>();
    @Nullable
    private UsageTracker receiver;
    private boolean sessionActive;

    private ExternalUsageTracker() {
    }

    @NonNull
    public static UsageTracker getInstance() {
        return INSTANCE;
    }

    /** Sets the receiver that gets every call after it is recorded here; null removes it. */
    public static void setReceiver(@Nullable UsageTracker receiver) {
        synchronized (INSTANCE) { INSTANCE.receiver = receiver; }
    }

    /** The recorded calls, oldest first, as "SCREEN name[params]", "EVENT ...", "SESSION START" ... */
    @NonNull
    public static List<String> getRecordedEntries() {
        synchronized (INSTANCE) { return new ArrayList<>(INSTANCE.entries); }
    }

    public static boolean isSessionActive() {
        synchronized (INSTANCE) { return INSTANCE.sessionActive; }
    }

    private synchronized UsageTracker record(String line) {
        if (entries.size() >= MAX_ENTRIES) {
            entries.remove(0);
        }
        entries.add(line);
        return receiver;
    }

    @Override
    public void startSession(TrackingEntry entry) {
        UsageTracker r;
        synchronized (this) {
            sessionActive = true;
            r = record("SESSION START " + entry);
        }
        if (r != null) r.startSession(entry);
    }

    @Override
    public void updateIdentity() {
        UsageTracker r = record("IDENTITY UPDATED");
        if (r != null) r.updateIdentity();
    }

    @Override
    public void endSession() {
        UsageTracker r;
        synchronized (this) {
            sessionActive = false;
            r = record("SESSION END");
        }
        if (r != null) r.endSession();
    }

    @Override
    public void trackEvent(TrackingEntry event) {
        UsageTracker r = record("EVENT " + event);
        if (r != null) r.trackEvent(event);
    }

    @Override
    public void trackScreen(TrackingEntry entry) {
        UsageTracker r = record("SCREEN " + entry);
        if (r != null) r.trackScreen(entry);
    }
}
