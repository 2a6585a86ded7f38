package de.rendavia.mticket.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * A table of the shop's database whose rows are objects: a subclass names the table, its id and order columns and
 * turns an object into column values; this class inserts, updates, deletes and saves an order.
 */
public abstract class BaseTable {
    protected final Context context;
    protected final SQLiteDatabase database;

    protected BaseTable(Context context, DatabaseProvider databaseProvider) {
        this.context = context;
        this.database = databaseProvider.getWritableDatabase();
    }

    public abstract String getTableName();

    public abstract ContentValues toContentValues(ContentValues contentValues, Object object);

    public abstract String getIdColumnName();

    public abstract String getOrderColumnName();

    public abstract String getRowId(Object row);

    /** The highest order number in use, -1 for none. */
    public abstract int queryMaxOrder();


    public int update(Object object) {
        ContentValues values = toContentValues(new ContentValues(), object);
        return database.update(getTableName(), values, getIdColumnName() + " = ?", new String[]{getRowId(object)});
    }

    public int delete(Object object) {
        return database.delete(getTableName(), getIdColumnName() + " = ?", new String[]{getRowId(object)});
    }

    /** Numbers the rows in the list's order. */
    public void saveOrder(List<?> rows) {
        database.beginTransaction();
        try {
            for (int i = 0; i < rows.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(getOrderColumnName(), i);
                database.update(getTableName(), values, getIdColumnName() + " = ?", new String[]{getRowId(rows.get(i))});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
