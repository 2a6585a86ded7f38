package de.rendavia.mticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import de.rendavia.mticket.request.HttpResponseStatus;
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

    public static AlertDialog createErrorDialog(Context context, HttpResponseStatus status) {
        return createErrorDialog(context, getErrorMessage(context, status, null).toString());
    }

    public static AlertDialog create(Activity activity, HttpResponseStatus status) {
        return createErrorDialog(activity, status);
    }

    /** An alert with the error title and an OK button; the caller sets title or message. */
    public static AlertDialog.Builder createAlert(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.tickeos_dialog_error_title)
                .setPositiveButton(R.string.dialog_set, null);
    }

    /**
     * The text for an error status: the backend's own message where it sent one, else [fallback], else a text by
     * status (no answer, wrong credentials, locked account, other).
     */
    public static CharSequence getErrorMessage(Context context, HttpResponseStatus status, String fallback) {
        if (status.getStatusCode() > 0 && status.getMessage() != null && !status.getMessage().isEmpty()) {
            return status.getMessage();
        }
        if (fallback != null) {
            return fallback;
        }
        switch (status.getStatusCode()) {
            case 0:
                return context.getText(R.string.error_network_unreachable_title);
            case 401:
                return context.getText(R.string.error_wrong_auth);
            case 403:
                return context.getText(R.string.error_account_locked);
            default:
                return context.getString(R.string.error_request_failed, status.getStatusCode());
        }
    }
}
