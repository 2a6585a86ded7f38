package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.core.ClockTime;
import app.core.Connection;
import app.core.ConnectionHolder;
import app.core.NavigationActivity;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import app.core.ConnectionRequestParams;
import app.core.DeferredAction2;
import de.talnolor.android.R;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.utils.AppUtils;

/**
 * The home-screen module with the user's active connection: a progress indicator while it is
 * looked up, then the connection with a details button, or a note (and a hint) that there is none.
 */
public class HomeModuleActiveConnectionView extends HomeModuleView {
    public View progressView;
    public View emptyView;
    public View emptyHintView;
    public ConnectionView connectionView;
    public View detailsView;

    public HomeModuleActiveConnectionView(@NonNull Context context) {
        this(context, null);
    }

    public HomeModuleActiveConnectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.haf_view_home_module_active_connection, this, true);
        progressView = findViewById(R.id.home_module_active_connection_progress);
        emptyView = findViewById(R.id.home_module_active_connection_empty);
        emptyHintView = findViewById(R.id.home_module_active_connection_empty_hint);
        connectionView = findViewById(R.id.home_module_active_connection);
        detailsView = findViewById(R.id.home_module_active_connection_details);
        detailsView.setOnClickListener(v -> openDetails());
    }

    /** The saved connection shown, if any. */
    @Nullable
    private Connection shown;

    /** Looks up the active connection again: the saved one under way or next to depart. */
    @Override
    public void resume() {
        showProgress();
        shown = activeConnection(History.getActiveConnectionRepository().all(), new ClockTime().getTimeMillis());
        setConnection(shown);
    }

    /** Among [items], the connection that has not arrived at [now] and departs first; null when there is none. */
    @Nullable
    public static Connection activeConnection(@NonNull List<HistoryItem<Connection>> items, long now) {
        Connection active = null;
        for (HistoryItem<Connection> item : items) {
            Connection connection = item.getData();
            if (connection.getDate().withTime(connection.arrival().getArrivalTime()).getTimeMillis() < now) continue;
            if (active == null || departureMillis(connection) < departureMillis(active)) active = connection;
        }
        return active;
    }

    private static long departureMillis(Connection connection) {
        return connection.getDate().withTime(connection.departure().getDepartureTime()).getTimeMillis();
    }

    /** Opens the shown connection's details. */
    private void openDetails() {
        if (shown == null || !(getContext() instanceof NavigationActivity)) return;
        trackClick("details");
        ConnectionDetailsScreen screen = new ConnectionDetailsScreen();
        Bundle arguments = new Bundle();
        arguments.putBoolean("de.talnolor.arguments.details.forOfflineconnection", true);
        screen.setArguments(arguments);
        FragmentActivity activity = (FragmentActivity) getContext();
        ConnectionHolder.obtain(activity, screen).setConnection(shown, null);
        ((NavigationActivity) getContext()).getNavigation().push(screen, null, 7);
    }

    /** Shows the progress indicator while the active connection is looked up. */
    public void showProgress() {
        progressView.setVisibility(VISIBLE);
    }

    /** Shows the active connection, or the empty state for null, on the UI thread. */
    public void setConnection(@Nullable Connection connection) {
        detailsView.setVisibility(connection != null && detailsView.hasOnClickListeners() ? VISIBLE : GONE);
        AppUtils.runOnUiThread(new DeferredAction2(9, this, connection));
    }

    /** What the details button does; without it the button is not shown. */
    public void setOnDetailsClickListener(@Nullable View.OnClickListener listener) {
        detailsView.setOnClickListener(listener);
    }

    /** A search for the connection again: from its first departure to its last arrival, on its day. */
    @NonNull
    public static ConnectionRequestParams requestParamsOf(@NonNull Connection connection) {
        return new ConnectionRequestParams(connection.departure().getLocation(), connection.arrival().getLocation(),
                connection.getDate());
    }
}
