package app.core;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.tracking.data.TrackingParam;

/**
 * A {@link FirebaseTrackerBase} behind a mapping file (see ConfiguredTracker). Names are made fit
 * for Firebase: characters other than letters, digits and '_' become '_', a name that does not
 * start with a letter gets "a_" in front, names are cut to 40 and values to 100 characters.
 * Sessions are left to Firebase.
 */
public final class MappedFirebaseTracker extends ConfiguredTracker {

    static final int MAX_NAME_LENGTH = 40;
    static final int MAX_VALUE_LENGTH = 100;

    @NonNull
    private final FirebaseTrackerBase tracker;

    public MappedFirebaseTracker(@NonNull FirebaseTrackerBase tracker, @NonNull XmlDocument mapping) {
        super(mapping);
        this.tracker = tracker;
    }

    @Override
    protected void onSessionStart(@NonNull TrackingEntry session) {
        // Firebase starts its sessions itself.
    }

    @Override
    protected void onSessionEnd() {
        // Firebase ends its sessions itself.
    }

    @Override
    protected void onEvent(@NonNull TrackingEntry event) {
        String name = firebaseName(event.getName());
        if (!name.isEmpty()) {
            tracker.logEvent(name, bundleOf(event));
        }
    }

    @Override
    protected void onScreen(@Nullable Activity activity, @NonNull TrackingEntry screen) {
        if (!screen.getName().isEmpty()) {
            tracker.logScreen(activity, cut(screen.getName(), MAX_VALUE_LENGTH), bundleOf(screen));
        }
    }

    private static Bundle bundleOf(TrackingEntry entry) {
        Bundle bundle = new Bundle();
        for (TrackingParam param : entry.getParams()) {
            String key = firebaseName(param.getName());
            if (!key.isEmpty()) {
                bundle.putString(key, param.getValue() == null ? null : cut(param.getValue(), MAX_VALUE_LENGTH));
            }
        }
        return bundle;
    }

    /** "tripplanner-request" gives "tripplanner_request", "1st" gives "a_1st", "" stays "". */
    static String firebaseName(String name) {
        if (name.isEmpty()) {
            return name;
        }
        StringBuilder sb = new StringBuilder(name.length() + 2);
        char first = name.charAt(0);
        if (!((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z'))) {
            sb.append("a_");
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean ascii = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
            sb.append(ascii ? c : '_');
        }
        return cut(sb.toString(), MAX_NAME_LENGTH);
    }

    private static String cut(String s, int max) {
        return s.length() <= max ? s : s.substring(0, max);
    }
}
