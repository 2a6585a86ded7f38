package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.spf.R;
import de.talnolor.utils.TrackingUtils;

/**
 * Sets up the connection reminder that the details screen submitted to the {@link ConnectionViewModel} of the
 * scope named in the arguments ("ScopedViewModels.scopeName"): the user picks how long before the departure
 * it comes, then it is scheduled with the {@link ReminderManager} and the screen closes.
 */
public class ReminderSettingsScreen extends PushReminderSettingsScreen {
    public ConnectionViewModel connectionViewModel;
    public TextView leaveView;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setTitle(R.string.haf_pushdialog_set_reminder);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        Context context = inflater.getContext();
        // The arguments carry the details screen's scope name, so this is that screen's view model.
        connectionViewModel = ViewModelScopes.of(this).get(ConnectionViewModel.class);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        leaveView = new TextView(context);
        leaveView.setText(R.string.haf_push_reminder_leave);
        leaveView.setOnClickListener(new OnClickHandler(this, 16));
        layout.addView(leaveView);
        // The reminder may be posted from a background thread after the screen opened.
        connectionViewModel.getReminder().observe(getViewLifecycleOwner(), reminder -> leaveView.setEnabled(reminder != null));
        return layout;
    }

    @Override
    public void setReminderTime(int kind, int minutes) {
        ConnectionReminder reminder = connectionViewModel == null ? null : connectionViewModel.getReminder().getValue();
        if (reminder == null) {
            return;
        }
        // A connection reminder has one lead time, whichever list it was picked from.
        reminder.setLeadMinutes(minutes);
        Context context = requireContext();
        boolean registeredUser = UserIdParser.parse(PushRegistrationHandler.getInstance().getUserId(context)) != null;
        ReminderManager.getInstance(context).schedule(reminder, connectionViewModel.getReplaceReminder(), registeredUser);
        // The trip's check-out reminder, before its arrival, with the same lead time (setting CHECKOUT_REMINDER).
        CheckoutReminderAlarm.schedule(context, reminder.getConnection(), minutes);
        TrackingUtils.trackReminderEvent(1, reminder.getType());
        connectionViewModel.getReminder().setValue(null);
        LiveDataUtils.getNavigator(this).goBack();
    }
}
