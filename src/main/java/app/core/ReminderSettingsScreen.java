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
import de.talnolor.utils.UiUtils;

/**
 * Sets up the connection reminder that the details screen submitted to the {@link ConnectionViewModel} of the
 * scope named in the arguments ("ScopedViewModels.scopeName"): the user picks how long before the departure
 * it comes, then it is scheduled with the {@link ReminderManager}, the trip is subscribed at the push server with that
 * lead time, and the screen closes.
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
        // The trip's subscription at the push server carries the lead time (the device registers first where needed);
        // an alert set again on the same trip changes its subscription.
        IntentExtras abo = PushAboRepository.getInstance().findByConnection(reminder.getConnection());
        if (abo == null) {
            abo = PushAboFactory.createConnectionAbo(context, reminder.getConnection(), reminder.getRequestParams());
        }
        if (abo != null) {
            abo.setLeadTime(minutes);
            new PushSubscriber(context.getApplicationContext(), null).subscribe(abo, new PushRequestCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(@NonNull CharSequence message) {
                    UiUtils.showToast(context, message);
                }
            });
        }
        connectionViewModel.getReminder().setValue(null);
        LiveDataUtils.getNavigator(this).goBack();
    }
}
