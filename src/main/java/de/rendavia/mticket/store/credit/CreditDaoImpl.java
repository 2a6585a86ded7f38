/*
 * Stores credits as JSON in the "credit" table, tagged with the current backend's key so each
 * backend keeps its own set. replaceAll swaps that backend's whole set in one transaction, and
 * queryAll reads it back and filters by product in memory.
 */
package de.rendavia.mticket.store.credit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.credit.CreditTicket;
import de.rendavia.mticket.store.CreditDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The customer's credits as the ticket sync stored them. */
public class CreditDaoImpl implements CreditDao {
    private final SQLiteDatabase database;

    public CreditDaoImpl(Context context, DatabaseProvider databaseProvider, int backendId) {
        this.database = databaseProvider.getWritableDatabase();
    }

    private static String backendKey() {
        return BackendManager.getCurrentBackend().getBackendKey();
    }

    public void replaceAll(List<CreditTicket> credits) {
        database.beginTransaction();
        try {
            // The delete and inserts commit together; if any step throws, endTransaction runs
            // without the success mark and rolls all of it back, keeping the old credits.
            database.delete("credit", "backend_key = ?", new String[]{backendKey()});
            for (CreditTicket credit : credits) {
                ContentValues values = new ContentValues();
                values.put("credit_id", credit.getId());
                values.put("backend_key", backendKey());
                values.put("credit_json", JsonHelper.getInstance().toJson(credit));
                database.insert("credit", null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Collection<CreditTicket> queryAll(String productIdentifier, boolean validOnly, String orderBy) {
        List<CreditTicket> result = new ArrayList<>();
        try (Cursor cursor = database.query("credit", new String[]{"credit_json"}, "backend_key = ?", new String[]{backendKey()},
                null, null, orderBy == null ? "rowid ASC" : orderBy)) {
            while (cursor.moveToNext()) {
                CreditTicket credit = JsonHelper.getInstance().fromJson(cursor.getString(0), CreditTicket.class);
                // With a product given, credits without an identifier are left out; the match is
                // on the identifier's string value.
                if (productIdentifier == null || (credit.getProductIdentifier() != null
                        && productIdentifier.equals(credit.getProductIdentifier().getValue()))) {
                    result.add(credit);
                }
            }
        }
        return result;
    }
}
