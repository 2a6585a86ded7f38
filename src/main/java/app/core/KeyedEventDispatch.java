/*
 * Captures an event name, an optional key and parameters, then passes them to trackEvent on each
 * ConfiguredTracker this consumer is applied to.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.tracking.Webbug;

import java.util.Map;
import java.util.function.Consumer;

/**
 * Hands an event, with an optional additional key, to each tracker it is applied to.
 */
public final class KeyedEventDispatch implements Consumer<ConfiguredTracker> {

    private final String event;
    @Nullable
    private final String key;
    private final Map<String, String> params;

    @SuppressWarnings("unchecked")
    public KeyedEventDispatch(@NonNull String event, @Nullable String key, @Nullable Webbug.Param... params) {
        this.event = event;
        this.key = key;
        // The parameter map is built once here, and the same instance goes to every tracker.
        this.params = Webbug.createParams(params);
    }

    @Override
    public void accept(ConfiguredTracker tracker) {
        tracker.trackEvent(event, key, params);
    }
}
