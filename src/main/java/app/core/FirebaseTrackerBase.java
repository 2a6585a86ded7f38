package app.core;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base of the Firebase Analytics tracker (de.talnolor.tracking.FirebaseTracker, constructor
 * (Context), loaded by name only when that library is in the app). It receives names and params
 * already made valid for Firebase by {@link MappedFirebaseTracker}; Firebase keeps its sessions
 * itself.
 */
public abstract class FirebaseTrackerBase {

    /** Logs an event; params hold String values. */
    public abstract void logEvent(@NonNull String name, @NonNull Bundle params);

    /** Logs a screen view of the activity (null if unknown). */
    public abstract void logScreen(@Nullable Activity activity, @NonNull String screenName, @NonNull Bundle params);
}
