/*
 * Maps Favorite objects to and from rows of the favorite table and runs the favorite queries the
 * app needs. Writes go through toContentValues and reads through the private fromCursor, so the
 * two must agree on columns and on how the product identifier is stored. Apart from findById,
 * every query uses the backend key that BackendManager reports as current when it runs, so
 * switching backend changes which rows are seen. After a change, callers can use
 * sendChangeBroadcast so in-process listeners for changeAction can reload.
 */
package de.rendavia.mticket.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.database.BaseTable;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.product.Favorite;
import de.rendavia.mticket.model.product.ProductIdentifier;

import java.util.ArrayList;

public class FavoriteDao extends BaseTable {

    /**
     * Primary key column name, shared by toContentValues, fromCursor, getIdColumnName and the id
     * lookup.
     */
    public static final String idColumn = FavoriteColumn.FAVORITE_ID.columnName;
    /**
     * Intent action for change broadcasts: the fully qualified class name followed by ".CHANGE",
     * so receivers must register for this exact string.
     */
    public static final String changeAction = FavoriteDao.class.getName() + ".CHANGE";

    /**
     * SQL column names of the favorite table; the queries below concatenate these names straight
     * into their clauses.
     */
    public enum FavoriteColumn {
        FAVORITE_ID("favorite_id"), BACKEND_KEY("backend_key"), FAVORITE_ORDER("favorite_order"), FAVORITE_NAME("favorite_name"), FAVORITE_PRODUCT_ID_OLD("favorite_product_id"), FAVORITE_PRODUCT_IDENTIFIER("favorite_product_identifier"), PRODUCT_REF("product_ref"), PRODUCT_PATH("product_path"), FAVORITE_FIELD_VALUES("favorite_field_values"), FAVORITE_FIELD_SUMMARY("favorite_field_summary");

        public String columnName;

        FavoriteColumn(final String columnName) {
            this.columnName = columnName;
        }
    }

    public FavoriteDao(final Context context, final DatabaseProvider databaseProvider) {
        super(context, databaseProvider);
    }

    @Override
    public final String getTableName() {
        return "favorite";
    }

    @Override
    public final ContentValues toContentValues(final ContentValues contentValues, final Object object) {
        final Favorite favorite = (Favorite) object;

        // A negative id, such as the -1 that getRowId uses for no row, is left out of the values
        // instead of being written as a key.
        if (favorite.getId() >= 0) {
            contentValues.put(idColumn, favorite.getId());
        }

        // This mapping leaves the order column untouched, although getAllForBackend sorts by it
        // and queryMaxOrder reads it.
        contentValues.put(FavoriteColumn.BACKEND_KEY.columnName, favorite.getBackendKey());
        contentValues.put(FavoriteColumn.FAVORITE_NAME.columnName, favorite.getName());
        // getProductIdentifier() must be non-null here, otherwise getValue() throws a
        // NullPointerException.
        contentValues.put(FavoriteColumn.FAVORITE_PRODUCT_IDENTIFIER.columnName, favorite.getProductIdentifier().getValue());
        contentValues.put(FavoriteColumn.PRODUCT_REF.columnName, favorite.getRef());
        contentValues.put(FavoriteColumn.PRODUCT_PATH.columnName, favorite.getPath());
        contentValues.put(FavoriteColumn.FAVORITE_FIELD_VALUES.columnName, favorite.getFieldValues());
        contentValues.put(FavoriteColumn.FAVORITE_FIELD_SUMMARY.columnName, favorite.getFieldSummary());

        return contentValues;
    }

    @Override
    public final String getIdColumnName() {
        return idColumn;
    }

    @Override
    public final String getOrderColumnName() {
        return FavoriteColumn.FAVORITE_ORDER.columnName;
    }

    @Override
    public final String getRowId(final Object row) {
        // A null row yields "-1"; a favorite with id 42 yields "42".
        return (row != null)
                ? String.valueOf(((Favorite) row).getId())
                : "-1";
    }

    /**
     * Builds a Favorite from the cursor's current row and does not read the order column. The
     * cursor must contain every column read here, because getColumnIndex returns -1 for an absent
     * one and the getter then throws.
     */
    private static Favorite fromCursor(Cursor cursor) {
        final Favorite result = new Favorite();

        result.setId(cursor.getInt(cursor.getColumnIndex(idColumn)));
        result.setBackendKey(cursor.getString(cursor.getColumnIndex(FavoriteColumn.BACKEND_KEY.columnName)));
        result.setName(cursor.getString(cursor.getColumnIndex(FavoriteColumn.FAVORITE_NAME.columnName)));
        // The identifier is stored as its plain value (toContentValues), not as JSON.
        final String productIdentifierValue = cursor.getString(cursor.getColumnIndex(FavoriteColumn.FAVORITE_PRODUCT_IDENTIFIER.columnName));
        result.setProductIdentifier(ProductIdentifier.parse(productIdentifierValue));
        result.setRef(cursor.getString(cursor.getColumnIndex(FavoriteColumn.PRODUCT_REF.columnName)));
        result.setPath(cursor.getString(cursor.getColumnIndex(FavoriteColumn.PRODUCT_PATH.columnName)));
        result.setFieldValues(cursor.getString(cursor.getColumnIndex(FavoriteColumn.FAVORITE_FIELD_VALUES.columnName)));
        result.setFieldSummary(cursor.getString(cursor.getColumnIndex(FavoriteColumn.FAVORITE_FIELD_SUMMARY.columnName)));

        return result;
    }

    /**
     * Returns the current backend's favorites sorted by ascending order value, or an empty list if
     * there are none. The finally block closes the cursor even when reading a row throws.
     */
    public final ArrayList<Favorite> getAllForBackend() {
        Cursor cursor = null;

        try {
            final String selection = FavoriteColumn.BACKEND_KEY.columnName + " = ?";
            final String[] selectionArgs = {BackendManager.getCurrentBackend().getBackendKey()};

            final String orderBy = FavoriteColumn.FAVORITE_ORDER.columnName + " ASC";

            cursor = database.query(getTableName(), null, selection, selectionArgs, null, null, orderBy);

            ArrayList<Favorite> result = new ArrayList<>();

            while (cursor.moveToNext()) {
                result.add(fromCursor(cursor));
            }

            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Alias for getAllForBackend, with the same backend scoping and ordering.
     */
    public final ArrayList<Favorite> queryFavorites() {
        return getAllForBackend();
    }

    /**
     * Looks up one favorite by primary key whatever its backend; returns null when no row has that
     * id.
     */
    public final Favorite findById(long id) {
        Cursor cursor = null;

        try {
            // The numeric id is concatenated as a literal, so id 7 gives "favorite_id == 7"
            // (SQLite treats == like =). The trailing "1" limits the result to one row.
            final String queryRestrictions = FavoriteColumn.FAVORITE_ID.columnName + " == " + id;
            cursor = database.query(getTableName(), null, queryRestrictions, null, null, null, null, "1");
            if (cursor.moveToFirst()) {
                return fromCursor(cursor);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sends a broadcast to all that the favorites were changed.
     *
     * @param context to use for sending.
     */
    public static void sendChangeBroadcast(final Context context) {
        // Inform others of a change
        final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        // LocalBroadcastManager delivers the intent only to receivers registered in this app
        // process.
        lbm.sendBroadcast(new Intent(changeAction));
    }

    /**
     * Checks if there is any favorite with the given name for the current backend
     *
     * @param name Name to check for
     * @return true if at least one exists
     */
    public final boolean existsByName(final String name) {
        // Only the id column is fetched because the method only needs to know whether a matching
        // row exists.
        final String[] columns = new String[]{idColumn};
        final String selection = FavoriteColumn.FAVORITE_NAME.columnName + " = ? AND " + FavoriteColumn.BACKEND_KEY.columnName + " = ?";
        final String[] selectionArguments = new String[]{name, BackendManager.getCurrentBackend().getBackendKey()};

        Cursor cursor = null;

        try {
            cursor = database.query(getTableName(), columns, selection, selectionArguments, null, null, null);
            // moveToFirst is true exactly when the query returned at least one row.
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes all favorites of the current backend whose product identifier is not in the product table
     */
    public final int deleteOrphanedFavorites() {
        // The subquery reads product_identifier from the whole product table without a backend
        // filter, so a favorite is kept if any product row carries its identifier. If the product
        // table is empty, every favorite of the current backend is deleted.
        final String query = "DELETE FROM " + getTableName() + " WHERE " + FavoriteColumn.BACKEND_KEY.columnName + " = ? AND " +
                FavoriteColumn.FAVORITE_PRODUCT_IDENTIFIER.columnName + " NOT IN (SELECT product_identifier FROM product)";
        final String[] selectionArgs = new String[]{BackendManager.getCurrentBackend().getBackendKey()};

        // The compiled statement is closed in finally. executeUpdateDelete returns the number of
        // rows removed, for example 0 when every favorite still matches a product.
        final SQLiteStatement statement = database.compileStatement(query);
        try {
            statement.bindAllArgsAsStrings(selectionArgs);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /**
     * Returns the highest order value.
     *
     * @return The highest order value, -1 if no data was found.
     */
    @Override
    public final int queryMaxOrder() {
        // MAX over no matching rows still returns one row whose value is NULL, and the isNull
        // check turns that into -1. Orders 0, 1 and 4 give 4.
        final String query =
                "SELECT MAX(" + this.getOrderColumnName() + ") AS max_order" +
                        " FROM " + this.getTableName() +
                        " WHERE " + FavoriteColumn.BACKEND_KEY.columnName + " = ?";

        final String[] queryArgs = new String[]{BackendManager.getCurrentBackend().getBackendKey()};

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(query, queryArgs);
            if (cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndex("max_order");
                if (!cursor.isNull(columnIndex)) {
                    return cursor.getInt(columnIndex);
                }
            }

            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
