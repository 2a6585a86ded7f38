/*
 * Records usage events in memory as prefixed strings, in arrival order. One shared instance holds
 * them, and getEvents hands out snapshot copies.
 */
package de.rendavia.mticket.tracking;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The shop's usage events: kept in order of arrival, sent nowhere (the app tracks through its own trackers). */
public final class Tracker {
    private static final Tracker INSTANCE = new Tracker();
    /**
     * Each add is synchronized on this list, so events from different threads are appended one at
     * a time.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void trackButtonEvent(String name) {
        events.add("button:" + name);
    }

    public void trackListItemEvent(String name, String value) {
        // A null value drops the suffix: ("zone", null) gives "listitem:zone", and ("zone", "A")
        // gives "listitem:zone:A".
        events.add("listitem:" + name + (value == null ? "" : ":" + value));
    }

    public void trackPageEvent(Activity activity, String page) {
        events.add("page:" + page);
    }

    public void trackErrorEvent(String scope, String message) {
        events.add("error:" + scope + ":" + message);
    }

    /**
     * Returns a copy, so callers can't change the recorded events.
     */
    public List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
