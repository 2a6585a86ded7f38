package app.core;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.function.Consumer;

/**
 * Hands an event tracked from outside the app's own code (under a tab) to each tracker it is
 * applied to.
 */
public final class ExternalEventDispatch implements Consumer<ConfiguredTracker> {

    private final String tabId;
    private final String event;
    private final Map<String, String> options;

    public ExternalEventDispatch(@NonNull String tabId, @NonNull String event, @NonNull Map<String, String> options) {
        this.tabId = tabId;
        this.event = event;
        this.options = options;
    }

    @Override
    public void accept(ConfiguredTracker tracker) {
        tracker.trackExternalEvent(tabId, event, options);
    }
}
