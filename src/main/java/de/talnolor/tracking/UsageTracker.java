package de.talnolor.tracking;

import de.talnolor.tracking.data.TrackingEntry;

/**
 * A tracking back end. It receives entries that a mapping (see app.core.MappedUsageTracker) has
 * already renamed to the back end's names.
 */
public interface UsageTracker {

    /** Starts a session; the entry carries the mapped session name and params. */
    void startSession(TrackingEntry entry);

    /** The user's identity (for example the push or installation id) has changed. */
    void updateIdentity();

    void endSession();

    void trackEvent(TrackingEntry event);

    void trackScreen(TrackingEntry entry);
}
