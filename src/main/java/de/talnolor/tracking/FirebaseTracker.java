package de.talnolor.tracking;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.FirebaseTrackerBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Firebase Analytics, an outside service that is not part of the app: it keeps the
 * latest {@link #MAX_KEPT} events it would log (a screen view is logged as the event
 * "screen_view" with the params "screen_name" and "screen_class") and sends nothing. Webbug
 * creates it by name with (Context).
 */
public final class FirebaseTracker extends FirebaseTrackerBase {

    public static final int MAX_KEPT = 100;

    /** One event as it would be logged. */
    public static final class LoggedEvent {
        @NonNull
        public final String name;
        @NonNull
        public final Bundle params;

        LoggedEvent(@NonNull String name, @NonNull Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private final ArrayList<LoggedEvent> unsent = new ArrayList<>();

    public FirebaseTracker(Context context) {
    }

    /** The events it would have logged, oldest first. */
    @NonNull
    public synchronized List<LoggedEvent> getUnsentEvents() {
        return new ArrayList<>(unsent);
    }

    @Override
    public void logEvent(@NonNull String name, @NonNull Bundle params) {
        keep(new LoggedEvent(name, new Bundle(params)));
    }

    @Override
    public void logScreen(@Nullable Activity activity, @NonNull String screenName, @NonNull Bundle params) {
        Bundle bundle = new Bundle(params);
        bundle.putString("screen_name", screenName);
        if (activity != null) {
            bundle.putString("screen_class", activity.getClass().getSimpleName());
        }
        keep(new LoggedEvent("screen_view", bundle));
    }

    private synchronized void keep(LoggedEvent event) {
        if (unsent.size() >= MAX_KEPT) {
            unsent.remove(0);
        }
        unsent.add(event);
    }
}
