/*
 * Writes tracking calls to the Android log under the tag TRACKING. Session start, identity update
 * and session end each log a fixed line. Events and screens log a prefix, the entry name and one
 * line per param.
 */
package de.talnolor.tracking;

import android.util.Log;

import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.tracking.data.TrackingParam;

import app.core.MiscUtilsKt;

/**
 * Simple UsageTracker Implementation which prints Tracking Entries into the Log.
 */
class SimpleUsageTracker implements UsageTracker {

    /**
     * Builds the whole message first and logs it with one Log.i call, so the entry's lines stay
     * together. For example, a param named id with value 5 adds a tab, then "id: 5", then a
     * newline.
     */
    public static void logEntry(String prefix, TrackingEntry entry) {
        StringBuilder msg = MiscUtilsKt.newStringBuilder(prefix);
        msg.append(entry.getName()).append("\n");
        for (TrackingParam param : entry.getParams()) {
            msg.append("\t").append(param.getName()).append(": ").append(param.getValue()).append("\n");
        }
        Log.i("TRACKING", msg.toString());
    }

    @Override
    public final void startSession(TrackingEntry entry) {
	    Log.i("TRACKING", "SESSION START");
    }

    @Override
    public final void updateIdentity() {
	    Log.i("TRACKING", "ID UPDATED");
    }

    @Override
    public final void endSession() {
	    Log.i("TRACKING", "SESSION END");
    }

    @Override
    public final void trackEvent(TrackingEntry event) {
        logEntry("EVENT: ", event);
    }

    @Override
    public final void trackScreen(TrackingEntry entry) {
        logEntry("SCREEN: ", entry);
    }

    public SimpleUsageTracker() {}

}
