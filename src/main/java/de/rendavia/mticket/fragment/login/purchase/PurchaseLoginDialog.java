package de.rendavia.mticket.fragment.login.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import de.tickeos.mobile.android.R;

/**
 * The fingerprint prompt of devices before API 28: it asks for the finger; cancelling it returns to the password.
 */
public class PurchaseLoginDialog extends AlertDialog {
    public interface LoginDialogListener {
        void onLoginDialogCancelled(PurchaseLoginDialog dialog);
    }

    public PurchaseLoginDialog(Activity activity, final LoginDialogListener listener) {
        super(activity);
        setMessage(activity.getString(R.string.tickeos_msg_fingerprint));
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.dialog_cancel),
                (dialog, which) -> listener.onLoginDialogCancelled(PurchaseLoginDialog.this));
    }
}
