/*
 * Reads and writes the current backend's tickets in the "ticket" table, one JSON object per
 * purchase id. getAllTickets parses all of them and sorts by validity begin; getTickets,
 * getExpiredTickets and getTicketGroups build on it and split at the time from
 * TimeUtils.getServerTime. replaceAll is what the ticket sync calls, and its result tells whether
 * the synced set differs from the stored one.
 */
package de.rendavia.mticket.store.ticket;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.common.TimeUtils;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.sharedprefs.PurchasePrefs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The customer's stored tickets: the valid ones by validity begin, the expired ones, and groups of same-titled tickets. */
public class TicketDataSource {
    private final Context context;
    private final SQLiteDatabase database;

    public TicketDataSource(Context context, DatabaseProvider databaseProvider) {
        this.context = context;
        this.database = databaseProvider.getWritableDatabase();
    }

    private static String backendKey() {
        return BackendManager.getCurrentBackend().getBackendKey();
    }

    public List<BaseTicketMeta> getAllTickets() {
        List<BaseTicketMeta> result = new ArrayList<>();
        try (Cursor cursor = database.query("ticket", new String[]{"ticket_json"}, "backend_key = ?", new String[]{backendKey()},
                null, null, null)) {
            while (cursor.moveToNext()) {
                result.add(JsonHelper.getInstance().fromJson(cursor.getString(0), BaseTicketMeta.class));
            }
        }
        // List.sort is stable, so tickets with the same validity begin keep their query order.
        result.sort((a, b) -> Long.compare(a.getValidityBegin(), b.getValidityBegin()));
        return result;
    }

    /** The tickets not yet expired. */
    public List<BaseTicketMeta> getTickets() {
        long now = TimeUtils.getServerTime(context);
        List<BaseTicketMeta> result = new ArrayList<>();
        for (BaseTicketMeta meta : getAllTickets()) {
            if (!meta.isExpired(now)) {
                result.add(meta);
            }
        }
        return result;
    }

    public List<BaseTicketMeta> getExpiredTickets() {
        long now = TimeUtils.getServerTime(context);
        List<BaseTicketMeta> result = new ArrayList<>();
        for (BaseTicketMeta meta : getAllTickets()) {
            if (meta.isExpired(now)) {
                result.add(meta);
            }
        }
        return result;
    }

    /** The valid tickets grouped by title. */
    public List<List<BaseTicketMeta>> getTicketGroups() {
        Map<String, List<BaseTicketMeta>> groups = new LinkedHashMap<>();
        for (BaseTicketMeta meta : getTickets()) {
            // The LinkedHashMap keeps the first time each title appears, so groups follow validity
            // order; e.g. titles A, B, A give [[A, A], [B]].
            groups.computeIfAbsent(meta.getTitle(), k -> new ArrayList<>()).add(meta);
        }
        return new ArrayList<>(groups.values());
    }

    /** Whether a ticket sync is due: the customer is logged in and a sync was asked for, or a ticket lacks its content. */
    public boolean hasPendingUpdate() {
        // Checked in this order: logged out never needs a sync, a requested sync needs one at
        // once, and only then are tickets parsed to look for one of this device without its
        // template.
        if (!PurchasePrefs.isLoggedIn(context)) {
            return false;
        }
        if (PurchasePrefs.isSyncNeeded(context)) {
            return true;
        }
        for (BaseTicketMeta meta : getTickets()) {
            if (!meta.hasTemplate() && meta.isTicketForThisDevice(context)) {
                return true;
            }
        }
        return false;
    }

    public BaseTicketMeta getTicketByPurchaseId(String purchaseId) {
        try (Cursor cursor = database.query("ticket", new String[]{"ticket_json"}, "purchase_id = ? AND backend_key = ?",
                new String[]{purchaseId, backendKey()}, null, null, null)) {
            return cursor.moveToFirst() ? JsonHelper.getInstance().fromJson(cursor.getString(0), BaseTicketMeta.class) : null;
        }
    }

    /** Replaces the stored tickets by the synced ones as JSON objects; returns whether anything changed. */
    public boolean replaceAll(List<String> ticketJson, List<String> purchaseIds) {
        // Rows are read only to keep the old JSON texts; the comparison below ignores their order.
        List<String> before = new ArrayList<>();
        try (Cursor cursor = database.query("ticket", new String[]{"ticket_json"}, "backend_key = ?", new String[]{backendKey()},
                null, null, "purchase_id")) {
            while (cursor.moveToNext()) {
                before.add(cursor.getString(0));
            }
        }
        database.beginTransaction();
        try {
            database.delete("ticket", "backend_key = ?", new String[]{backendKey()});
            for (int i = 0; i < ticketJson.size(); i++) {
                ContentValues values = new ContentValues();
                // purchaseIds is read by the same index, so it must have at least as many entries
                // as ticketJson, in the same order.
                values.put("purchase_id", purchaseIds.get(i));
                values.put("backend_key", backendKey());
                values.put("ticket_json", ticketJson.get(i));
                database.insert("ticket", null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        List<String> after = new ArrayList<>(ticketJson);
        // Compares the JSON texts as sets: order and repeats don't count, any text change does.
        // E.g. before [a, b] and after [b, a] gives false; a changed field in b gives true.
        return !(before.containsAll(after) && after.containsAll(before));
    }

    public void clear() {
        // Not in a transaction, and only for the current backend.
        database.delete("ticket", "backend_key = ?", new String[]{backendKey()});
    }
}
