/*
 * Keeps an activity, a screen name and a map built from the given Webbug params, and as a Consumer
 * passes all three to each tracker's trackScreen.
 */
package app.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.tracking.Webbug;

import java.util.Map;
import java.util.function.Consumer;

/**
 * Hands a screen of an activity to each tracker it is applied to.
 */
public final class ScreenDispatch implements Consumer<ConfiguredTracker> {

    private final Activity activity;
    @Nullable
    private final String screen;
    private final Map<String, String> params;

    @SuppressWarnings("unchecked")
    public ScreenDispatch(@NonNull Activity activity, @Nullable String screen, @Nullable Webbug.Param... params) {
        this.activity = activity;
        this.screen = screen;
        // The varargs become a map once, so every tracker is handed the same map.
        this.params = Webbug.createParams(params);
    }

    @Override
    public void accept(ConfiguredTracker tracker) {
        tracker.trackScreen(activity, screen, params);
    }
}
