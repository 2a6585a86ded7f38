/*
 * Runnable posted for a connection details screen, where mode 0 refreshes the connection and any
 * other mode tries to set a reminder for the current connection. The reminder path checks its
 * cases in order. A missing or expired connection shows a toast, and a single-mode connection
 * shows a dialog saying subscriptions are disabled. Otherwise a reminder is submitted to the
 * screen's view model, and the reminder settings screen opens in the same view-model scope.
 */
package app.core;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.spf.R;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.UiUtils;

public final class ConnectionDetailsRunnable implements Runnable {
    public final int mode;
    public final ConnectionDetailsScreen screen;

    public ConnectionDetailsRunnable(ConnectionDetailsScreen connectionDetailsScreen, int i) {
        this.mode = i;
        this.screen = connectionDetailsScreen;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.screen.refreshConnection();
                return;
            default:
                final ConnectionDetailsScreen connectionDetailsScreen = this.screen;
                int i = ConnectionDetailsScreen.DEFAULT_INDEX;
                final Connection currentConnection = connectionDetailsScreen.getCurrentConnection();
                if (currentConnection == null || ConnectionDetailsScreen.isConnectionExpired(currentConnection)) {
                    UiUtils.showToast(connectionDetailsScreen.requireContext(), R.string.haf_navigation_reminder_expiration_message);
                    return;
                } else if (ConnectionDetailsScreen.isSingleModeConnection(currentConnection)) {
                    // This path ends with an informational dialog only; no reminder is submitted.
                    new AlertDialog.Builder(connectionDetailsScreen.requireContext()).setTitle(R.string.haf_pushdialog_set_reminder).setMessage(R.string.haf_connection_subscription_disabled).setPositiveButton(R.string.haf_ok, new DialogClickHandlers(6)).show();
                    return;
                } else {
                    // Submitted before navigating, so the reminder is already in the view model
                    // when the settings screen opens.
                    connectionDetailsScreen.connectionViewModel.submit(ConnectionReminder.create(connectionDetailsScreen.requireContext(), currentConnection, connectionDetailsScreen.requestParams, ConnectionReminder.Type.CONNECTION_REMINDER), true);
                    String scopeName = ViewModelScopes.getScopeName(connectionDetailsScreen);
                    ReminderSettingsScreen reminderScreen = new ReminderSettingsScreen();
                    Bundle bundle = new Bundle();
                    // Passing the scope name lets the settings screen attach to the same scoped
                    // view models as this screen.
                    bundle.putString("ScopedViewModels.scopeName", scopeName);
                    reminderScreen.setArguments(bundle);
                    AppHelpers.getNavigator(connectionDetailsScreen).show(reminderScreen, 7);
                    return;
                }
        }
    }
}
