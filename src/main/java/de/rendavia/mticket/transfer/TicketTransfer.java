package de.rendavia.mticket.transfer;

import android.content.Context;

import com.google.gson.JsonObject;

import de.rendavia.mticket.common.LifecycleTracker;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.request.ShopClient;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.sharedprefs.DeviceId;
import de.rendavia.mticket.sharedprefs.PurchasePrefs;
import de.rendavia.mticket.ticket.TicketActionListener;

/**
 * Moves a ticket to this device: asks the backend ("transfer") in the background, then syncs the tickets so the
 * stored one is bound here, and tells the listener the backend's answer (its message, or the error).
 */
public final class TicketTransfer {
    private TicketTransfer() {
    }

    public static void start(Context context, BaseTicketMeta meta, TicketActionListener listener) {
        final Context app = context.getApplicationContext();
        listener.onTransferStarted();
        new Thread(() -> {
            JsonObject request = new JsonObject();
            request.addProperty("token", PurchasePrefs.getSessionToken(app));
            request.addProperty("purchase_id", meta.getPurchaseId());
            request.addProperty("device_id", DeviceId.get(app));
            ShopClient.Response response = ShopClient.post("transfer", request);
            if (response.status.isSuccess()) {
                TicketSyncService.run(app);
                new android.os.Handler(android.os.Looper.getMainLooper()).post(LifecycleTracker::notifyDataChanged);
                listener.showResultMessage(response.status.getMessage(), null);
            } else {
                listener.showResultMessage(null, response.status.getMessage());
            }
        }).start();
    }
}
