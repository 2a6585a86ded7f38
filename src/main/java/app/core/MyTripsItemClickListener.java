/*
 * Handles a tap on a saved trip in the history list. It logs a tracking event and builds a
 * connection details screen flagged for an offline connection. It then hands that screen the
 * tapped connection through ConnectionHolder and pushes it through the navigator.
 */
package app.core;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import de.talnolor.data.history.HistoryItem;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.history.view.HistoryItemView;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public final class MyTripsItemClickListener implements HistoryAdapter.OnItemClickListener<Connection> {
    @NonNull
    public final ComponentActivity activity;
    @NonNull
    public final TariffArgs navigator;

    public MyTripsItemClickListener(@NonNull FragmentActivity activity, @NonNull TariffArgs navigator) {
        this.activity = activity;
        this.navigator = navigator;
    }

    @Override
    public final void onItemClick(@NonNull HistoryItemView view, @NonNull HistoryItem item) {
        Webbug.trackEvent("mytrips-selected");
        Connection data = (Connection) item.getData();
        ComponentActivity componentActivity = this.activity;
        Bundle bundle = new Bundle();
        bundle.putBoolean("de.talnolor.arguments.details.forOfflineconnection", true);
        ConnectionDetailsScreen connectionDetailsScreen = new ConnectionDetailsScreen();
        connectionDetailsScreen.setArguments(bundle);
        // When the item holds no connection or there is no activity, the screen is still pushed,
        // only without a connection set.
        if (componentActivity != null && data != null) {
            // The connection is set before the push, so it is already in place when the screen is
            // shown.
            ConnectionHolder.obtain((FragmentActivity) componentActivity, connectionDetailsScreen).setConnection(data, null);
        }
        this.navigator.push(connectionDetailsScreen, null, 7);
    }
}
