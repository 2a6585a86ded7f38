/*
 * Persists PersonalTopSeller records in the personal_top_seller table and looks them up by id, by
 * parameter hash or by product identifier. toContentValues writes a record and serializes its
 * CartProduct parameters to JSON through JsonHelper; the private fromCursor reverses that when
 * reading, so the two must change together. Apart from findById, every lookup and queryMaxOrder is
 * scoped to the backend key that BackendManager reports as current when it runs. getAllForBackend
 * returns at most three records by descending weight, and sendChangeBroadcast lets in-process
 * listeners react under changeAction.
 */
package de.rendavia.mticket.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.database.BaseTable;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.product.PersonalTopSeller;
import de.rendavia.mticket.model.product.ProductIdentifier;

import java.util.ArrayList;

public class PersonalTopSellerDao extends BaseTable {

    /**
     * Primary key column name used for writes, reads and the id lookup.
     */
    public static final String idColumn = PersonalTopSellerColumn.PERSONAL_TOP_SELLER_ID.columnName;
    /**
     * Action string of the change broadcast: the fully qualified class name followed by ".CHANGE";
     * receivers must register for it exactly.
     */
    public static final String changeAction = PersonalTopSellerDao.class.getName() + ".CHANGE";

    /**
     * SQL column names of the table. The hash and the weight have their own columns, which lets
     * findByParametersHash filter and getAllForBackend sort without parsing the JSON parameters.
     */
    public enum PersonalTopSellerColumn {
        PERSONAL_TOP_SELLER_ID("personal_top_seller_id"),
        BACKEND_KEY("backend_key"),
        CUSTOMER_CODE("customer_code"),
        PERSONAL_TOP_SELLER_ORDER("personal_top_seller_order"),
        PERSONAL_TOP_SELLER_NAME("personal_top_seller_name"),
        PERSONAL_TOP_SELLER_TICKET_DESCRIPTION("personal_top_seller_ticket_description"),
        PERSONAL_TOP_SELLER_PRODUCT_IDENTIFIER("personal_top_seller_product_identifier"),
        PERSONAL_TOP_SELLER_PARAMETERS("personal_top_seller_parameters"),
        PERSONAL_TOP_SELLER_PARAMETERS_HASH("personal_top_seller_parameters_hash"),
        PERSONAL_TOP_SELLER_WEIGHT("personal_top_seller_weight");

        public String columnName;

        PersonalTopSellerColumn(final String columnName) {
            this.columnName = columnName;
        }
    }

    public PersonalTopSellerDao(final Context context, final DatabaseProvider databaseProvider) {
        super(context, databaseProvider);
    }

    @Override
    public final String getTableName() {
        return "personal_top_seller";
    }

    @Override
    public final ContentValues toContentValues(final ContentValues contentValues, final Object object) {
        final PersonalTopSeller personalTopSeller = (PersonalTopSeller) object;

        // A negative id is omitted, so no key value is written for it; getRowId likewise uses -1
        // when there is no row.
        if (personalTopSeller.getId() >= 0) {
            contentValues.put(idColumn, personalTopSeller.getId());
        }

        // This mapping does not touch the order column, although queryMaxOrder reads it.
        contentValues.put(PersonalTopSellerColumn.BACKEND_KEY.columnName, personalTopSeller.getBackendKey());
        contentValues.put(PersonalTopSellerColumn.CUSTOMER_CODE.columnName, personalTopSeller.getCustomerCode());
        contentValues.put(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_NAME.columnName, personalTopSeller.getName());
        contentValues.put(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_TICKET_DESCRIPTION.columnName, personalTopSeller.getTicketDescription());
        // The product identifier must be non-null or getValue() throws a NullPointerException.
        contentValues.put(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_PRODUCT_IDENTIFIER.columnName, personalTopSeller.getProductIdentifier().getValue());
        // Parameters are stored as a JSON string, and fromCursor parses them back into a
        // CartProduct through JsonHelper.
        contentValues.put(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_PARAMETERS.columnName, JsonHelper.getInstance().toJson(personalTopSeller.getParams()));
        // The hash is stored as the record supplies it; nothing here derives it from the
        // parameters.
        contentValues.put(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_PARAMETERS_HASH.columnName, personalTopSeller.getParamsHash());
        contentValues.put(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_WEIGHT.columnName, personalTopSeller.getWeight());

        return contentValues;
    }

    @Override
    public final String getIdColumnName() {
        return idColumn;
    }

    @Override
    public final String getOrderColumnName() {
        return PersonalTopSellerColumn.PERSONAL_TOP_SELLER_ORDER.columnName;
    }

    /**
     * Returns the highest order value.
     *
     * @return The highest order value, -1 if no data was found.
     */
    @Override
    public final int queryMaxOrder() {
        // Restricted to the current backend. MAX over no matching rows yields a single NULL row,
        // which becomes -1, while orders 2, 5 and 3 give 5.
        final String query =
                "SELECT MAX(" + this.getOrderColumnName() + ") AS max_order" +
                        " FROM " + this.getTableName() +
                        " WHERE " + PersonalTopSellerColumn.BACKEND_KEY.columnName + " = ?";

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

    @Override
    public final String getRowId(final Object row) {
        // Null maps to "-1", otherwise the id as text, so 12 becomes "12".
        return (row != null)
                ? String.valueOf(((PersonalTopSeller) row).getId())
                : "-1";
    }

    /**
     * Searches for the persistent {@link PersonalTopSeller} dao with the given dynamic parameters
     * hash.
     *
     * @param productParamsHash hash representing the dynamic additional product parameters
     *                          of the buy options.
     * @return The {@link PersonalTopSeller} dao if persisted, otherwise null.
     */
    public final PersonalTopSeller findByParametersHash(@NonNull final String productParamsHash) {
        // Matches on the hash and the current backend. If several rows share the hash, the first
        // row the database returns is used, and no ORDER BY fixes which one that is.
        final String selection = PersonalTopSellerColumn.PERSONAL_TOP_SELLER_PARAMETERS_HASH.columnName + " = ? AND " +
                PersonalTopSellerColumn.BACKEND_KEY.columnName + " = ?";
        final String[] selectionArgs = {productParamsHash, BackendManager.getCurrentBackend().getBackendKey()};

        // The query runs before the try, so the finally block only has to close a cursor that
        // exists.
        Cursor cursor = database.query(getTableName(), null, selection, selectionArgs, null, null, null);

        PersonalTopSeller personalTopSeller = null;
        try {
            if (cursor.moveToFirst()) {
                personalTopSeller = fromCursor(cursor);
            }
        } finally {
            cursor.close();
        }

        return personalTopSeller;
    }

    /**
     * Searches for the persistent {@link PersonalTopSeller} dao with the given product identifier.
     *
     * <p><b>Note:</b> Regardless of the {@link CartProduct} parameters of the buy option,
     * this method just searches for the specific {@link ProductIdentifier}.
     * <b>Additional parameters are not taken into account.</b></p>
     *
     * @param productIdentifier of the product.
     * @return The {@link PersonalTopSeller} dao if persisted, otherwise null.
     */
    @Nullable
    public final PersonalTopSeller findByProductIdentifier(@NonNull final String productIdentifier) {
        // Several records can share an identifier when their parameters differ; without ORDER BY,
        // which of them is returned is not fixed.
        final String selection = PersonalTopSellerColumn.PERSONAL_TOP_SELLER_PRODUCT_IDENTIFIER.columnName + " = ? AND " +
                PersonalTopSellerColumn.BACKEND_KEY.columnName + " = ?";
        final String[] selectionArgs = {productIdentifier, BackendManager.getCurrentBackend().getBackendKey()};

        Cursor cursor = database.query(getTableName(), null, selection, selectionArgs, null, null, null);

        PersonalTopSeller personalTopSeller = null;
        try {
            if (cursor.moveToFirst()) {
                personalTopSeller = fromCursor(cursor);
            }
        } finally {
            cursor.close();
        }

        return personalTopSeller;
    }

    /**
     * Searches for the persistent {@link PersonalTopSeller} dao with the given id.
     *
     * @param id to look for.
     * @return The {@link PersonalTopSeller} dao if persisted, otherwise null.
     */
    @Nullable
    public final PersonalTopSeller findById(final long id) {
        Cursor cursor = null;

        try {
            // The id is concatenated as a numeric literal, so 9 gives "personal_top_seller_id ==
            // 9", and the limit "1" stops after one row. No backend filter applies here.
            final String queryRestrictions = PersonalTopSellerColumn.PERSONAL_TOP_SELLER_ID.columnName + " == " + id;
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
     * Gets all available {@link PersonalTopSeller}s for the current backend.
     * Limits the result to the 3 top sellers with the highest weight.
     *
     * @return All available personal top sellers for the current backend.
     */
    @NonNull
    public final ArrayList<PersonalTopSeller> getAllForBackend() {
        Cursor cursor = null;

        try {
            final String selection = PersonalTopSellerColumn.BACKEND_KEY.columnName + " = ?";
            final String[] selectionArgs = {BackendManager.getCurrentBackend().getBackendKey()};

            // query appends this string after ORDER BY, so "limit 3" becomes the statement's LIMIT
            // clause. Weights 9, 7, 5 and 2 return the records weighing 9, 7 and 5.
            final String orderBy = PersonalTopSellerColumn.PERSONAL_TOP_SELLER_WEIGHT.columnName + " DESC limit 3";

            cursor = database.query(getTableName(), null, selection, selectionArgs, null, null, orderBy);

            final ArrayList<PersonalTopSeller> result = new ArrayList<>();

            // A backend with no records gives an empty list rather than null, matching @NonNull.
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
     * Reads every column except the order column from the current row. A column missing from the
     * cursor makes getColumnIndex return -1, and the getter then throws.
     */
    private static PersonalTopSeller fromCursor(@NonNull final Cursor cursor) {
        final PersonalTopSeller result = new PersonalTopSeller();

        result.setId(cursor.getInt(cursor.getColumnIndex(idColumn)));
        result.setBackendKey(cursor.getString(cursor.getColumnIndex(PersonalTopSellerColumn.BACKEND_KEY.columnName)));
        result.setCustomerCode(cursor.getString(cursor.getColumnIndex(PersonalTopSellerColumn.CUSTOMER_CODE.columnName)));
        result.setName(cursor.getString(cursor.getColumnIndex(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_NAME.columnName)));
        result.setTicketDescription(cursor.getString(cursor.getColumnIndex(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_TICKET_DESCRIPTION.columnName)));
        // The identifier is stored as its plain value (toContentValues), not as JSON.
        final String productIdentifierValue = cursor.getString(cursor.getColumnIndex(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_PRODUCT_IDENTIFIER.columnName));
        result.setProductIdentifier(ProductIdentifier.parse(productIdentifierValue));
        final String productParams = cursor.getString(cursor.getColumnIndex(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_PARAMETERS.columnName));
        // The JSON text written by toContentValues is turned back into a CartProduct.
        result.setParams(JsonHelper.getInstance().fromJson(productParams, CartProduct.class));
        result.setParamsHash(cursor.getString(cursor.getColumnIndex(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_PARAMETERS_HASH.columnName)));
        // Weight is read as a string, whatever type the column holds.
        result.setWeight(cursor.getString(cursor.getColumnIndex(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_WEIGHT.columnName)));

        return result;
    }

    /**
     * Sends a broadcast to all that the personal top sellers were changed.
     *
     * @param context to use for sending.
     */
    public static void sendChangeBroadcast(@NonNull final Context context) {
        // Inform others of a change.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(changeAction));
    }

}
