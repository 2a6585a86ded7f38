/*
 * Shows a placeholder text, then posts the session token and purchase id to the receipt endpoint
 * on a background thread. When the answer comes, the text is replaced with the response status's
 * message.
 */
package de.rendavia.mticket.fragment.receipt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.request.ShopClient;
import de.rendavia.mticket.sharedprefs.PurchasePrefs;
import de.tickeos.mobile.android.R;

/** Asks the backend for a purchase's receipt ("receipt") and shows its answer. */
public class ReceiptFragment extends BaseCartFragment {
    public ReceiptFragment() {
    }

    public ReceiptFragment(String purchaseId) {
        initArguments().putString("purchase_id", purchaseId);
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TextView text = new TextView(getContext());
        text.setText(R.string.tickeos_receipt_requesting);
        final JsonObject request = new JsonObject();
        request.addProperty("token", PurchasePrefs.getSessionToken(requireContext()));
        request.addProperty("purchase_id", initArguments().getString("purchase_id"));
        final Handler main = new Handler(Looper.getMainLooper());
        // The blocking post runs off the main thread. Its answer goes to a main-looper Handler
        // because the TextView may only be changed there. Each creation of the view sends a new
        // request.
        new Thread(() -> {
            ShopClient.Response response = ShopClient.post("receipt", request);
            main.post(() -> text.setText(response.status.getMessage()));
        }).start();
        return text;
    }
}
