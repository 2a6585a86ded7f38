/*
 * Posts the stored session token and device id to the shop's "tickets" call and, on a successful
 * answer, replaces the current backend's stored tickets and credits with the ones returned. The
 * static flags are read from other threads: running is true for the span of run, and ignoreResult
 * lets another thread void the sync in progress, which run checks once the answer is in. run does
 * network and database work on the calling thread.
 */
package de.rendavia.mticket.services.sync.tickets;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.common.TimeUtils;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.credit.CreditTicket;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.request.ShopClient;
import de.rendavia.mticket.sharedprefs.DeviceId;
import de.rendavia.mticket.sharedprefs.PurchasePrefs;
import de.rendavia.mticket.store.credit.CreditDaoImpl;
import de.rendavia.mticket.store.ticket.TicketDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The ticket sync: asks the backend for the logged-in customer's tickets and credits ("tickets") and stores them.
 * One runs at a time; a sync whose result is to be ignored (the session ended meanwhile) still runs to its end.
 */
public final class TicketSyncService {
    private static volatile boolean running;
    /**
     * Set by ignoreResult and cleared at the start of each run, so a call made before run has no
     * effect; volatile so the worker sees a change made on another thread.
     */
    private static volatile boolean resultIgnored;

    private TicketSyncService() {
    }

    public static boolean isRunning(Context context) {
        return running;
    }

    public static boolean isResultIgnored() {
        return resultIgnored;
    }

    public static void ignoreResult() {
        resultIgnored = true;
    }

    /** The outcome of one sync: the answer's status, whether the stored tickets changed, the purchase ids. */
    public static final class Result {
        public final HttpResponseStatus status;
        public final boolean changed;
        public final List<String> purchaseIds;

        Result(HttpResponseStatus status, boolean changed, List<String> purchaseIds) {
            this.status = status;
            this.changed = changed;
            this.purchaseIds = purchaseIds;
        }
    }

    /** Runs one sync on the calling thread (a background one). */
    public static Result run(Context context) {
        running = true;
        resultIgnored = false;
        try {
            JsonObject request = new JsonObject();
            request.addProperty("token", PurchasePrefs.getSessionToken(context));
            request.addProperty("device_id", DeviceId.get(context));
            ShopClient.Response response = ShopClient.post("tickets", request);
            // A failed or ignored answer ends here with changed false and no ids, before anything
            // is stored, so the old tickets, credits and last-sync time stay as they were.
            if (!response.status.isSuccess() || resultIgnored) {
                return new Result(response.status, false, new ArrayList<>());
            }
            // The server clock is taken first, so the last-sync time written below is based on it.
            if (response.body.has("server_time")) {
                TimeUtils.setServerTime(response.body.get("server_time").getAsLong());
            }
            List<String> json = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            for (JsonElement ticket : response.body.getAsJsonArray("tickets")) {
                json.add(ticket.toString());
                ids.add(ticket.getAsJsonObject().get("purchase_id").getAsString());
            }
            DatabaseProvider db = DatabaseProvider.getInstance(context);
            boolean changed = new TicketDataSource(context, db).replaceAll(json, ids);
            List<CreditTicket> credits = new ArrayList<>();
            // Without a "credits" member the list stays empty, and replaceAll below then deletes
            // the backend's stored credits.
            if (response.body.has("credits")) {
                for (JsonElement credit : response.body.getAsJsonArray("credits")) {
                    credits.add(JsonHelper.getGson().fromJson(credit, CreditTicket.class));
                }
            }
            new CreditDaoImpl(context, db, 0).replaceAll(credits);
            // This also clears the sync-needed flag, so hasPendingUpdate no longer reports a due
            // sync for that reason.
            PurchasePrefs.setLastTicketSync(context, TimeUtils.getServerTime(context));
            return new Result(response.status, changed, ids);
        } finally {
            // Reset even when the request or storing throws, so isRunning does not stay true after
            // a failure.
            running = false;
        }
    }
}
