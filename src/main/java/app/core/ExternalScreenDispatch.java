package app.core;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.function.Consumer;

/**
 * Hands a screen tracked from outside the app's own code (under a tab) to each tracker it is
 * applied to.
 */
public final class ExternalScreenDispatch implements Consumer<ConfiguredTracker> {

    private final Activity activity;
    private final String tabId;
    private final String screen;
    private final Map<String, String> options;

    public ExternalScreenDispatch(@NonNull Activity activity, @NonNull String tabId, @NonNull String screen,
                                  @NonNull Map<String, String> options) {
        this.activity = activity;
        this.tabId = tabId;
        this.screen = screen;
        this.options = options;
    }

    @Override
    public void accept(ConfiguredTracker tracker) {
        tracker.trackExternalScreen(activity, tabId, screen, options);
    }
}
