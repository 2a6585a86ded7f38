package de.rendavia.mticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import de.tickeos.mobile.android.R;

/** The shop's plain error dialogs: a message and an OK button. */
public final class ErrorDialogs {
    private ErrorDialogs() {
    }

    public static AlertDialog create(Activity activity, int messageRes) {
        return createErrorDialog(activity, activity.getString(messageRes));
    }

    public static AlertDialog createErrorDialog(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.tickeos_dialog_error_title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_set, null)
                .create();
    }
}
