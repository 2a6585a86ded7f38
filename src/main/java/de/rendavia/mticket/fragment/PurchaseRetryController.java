/*
 * Turns a purchase's failed HTTP status into either a retry dialog or a report to the listener.
 * handleStatus decides by status code. The dialog's buttons call back into the RetryListener, and
 * the dialog field tracks whether the choice is still open.
 */
package de.rendavia.mticket.fragment;

import android.app.Activity;
import android.app.AlertDialog;

import de.rendavia.mticket.ErrorDialogs;
import de.rendavia.mticket.fragment.context.CartContext;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.model.purchase.PurchaseRequest;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.tickeos.mobile.android.R;

/**
 * Handles a purchase that ended with an error: one that may go through when sent again (the payment was not made,
 * no answer) is offered again or cancelled in a dialog; any other error goes back to the screen.
 */
public class PurchaseRetryController {
    /**
     * Callbacks the owning screen implements. onStartingErrorHandling always comes first. Then
     * comes onUnhandledError, or after the user's choice either onPurchaseCanceled, or
     * onPrePurchaseRetry followed by onExecutePurchaseRetry.
     */
    public interface RetryListener {
        void onExecutePurchaseRetry(CartContext merged, PurchaseRequest originalPurchaseRequest);

        void onPrePurchaseRetry();

        void onPurchaseCanceled();

        void onStartingErrorHandling();

        void onUnhandledError(HttpResponseStatus status);
    }

    private final Activity activity;
    private final CartContextProvider cartContextProvider;
    private final RetryListener listener;
    /**
     * Non-null only while the dialog waits for a choice; each button clears it before calling the
     * listener.
     */
    private AlertDialog dialog;

    public PurchaseRetryController(Activity activity, CartContextProvider cartContextProvider, RetryListener listener) {
        this.activity = activity;
        this.cartContextProvider = cartContextProvider;
        this.listener = listener;
    }

    /** Whether a retry is being offered. */
    public boolean isActive() {
        return dialog != null && dialog.isShowing();
    }

    public void handleStatus(HttpResponseStatus status, final PurchaseRequest request) {
        listener.onStartingErrorHandling();
        int code = status.getStatusCode();
        // Only 402 and 0 get the dialog. A 500, for example, goes straight to onUnhandledError and
        // no dialog is built.
        if (code != 402 && code != 0) {
            listener.onUnhandledError(status);
            return;
        }
        // Not cancelable, so back or an outside tap cannot close it without one of the two button
        // callbacks running.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(code == 402 ? R.string.error_payment_title : R.string.error_network_unreachable_title)
                .setMessage(ErrorDialogs.getErrorMessage(activity, status, null))
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_retry, (d, which) -> {
                    dialog = null;
                    listener.onPrePurchaseRetry();
                    // The cart is taken from the provider at the moment of the tap, not when the
                    // error arrived, and is sent with the original request.
                    listener.onExecutePurchaseRetry(cartContextProvider.getCartContext(), request);
                })
                .setNegativeButton(R.string.dialog_cancel, (d, which) -> {
                    dialog = null;
                    listener.onPurchaseCanceled();
                })
                .create();
        dialog.show();
    }
}
