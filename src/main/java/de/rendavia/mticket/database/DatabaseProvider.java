/*
 * Opens the shop's single SQLite file through one shared helper and lays out its six tables the
 * first time the file is created. Callers get the helper from getInstance and use its database.
 * Every table has a backend_key column, so rows from different backends can sit side by side.
 */
package de.rendavia.mticket.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The shop's database: products and categories, favourites, personal top sellers, tickets and credits. */
public class DatabaseProvider extends SQLiteOpenHelper {
    /**
     * Created on the first getInstance call and kept for the life of the process; all callers
     * share it.
     */
    private static DatabaseProvider instance;

    private DatabaseProvider(Context context) {
        // Schema version 1 with the default cursor factory. SQLiteOpenHelper calls onCreate only
        // when the file does not yet exist.
        super(context, "mticket.db", null, 1);
    }

    /**
     * Synchronized so that two threads calling at once cannot each build a helper. The application
     * context is kept so that the singleton holds no screen.
     */
    public static synchronized DatabaseProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseProvider(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Products, categories, tickets and credits are keyed by their id together with
        // backend_key. The same id may occur once per backend, and a second insert for the same
        // pair fails.
        db.execSQL("CREATE TABLE product (product_identifier TEXT NOT NULL, backend_key TEXT NOT NULL, category TEXT,"
                + " product_order INTEGER, product_json TEXT, PRIMARY KEY (product_identifier, backend_key))");
        db.execSQL("CREATE TABLE category (category_id TEXT NOT NULL, backend_key TEXT NOT NULL, category_order INTEGER,"
                + " category_name TEXT, category_description TEXT, PRIMARY KEY (category_id, backend_key))");
        // Favourites and personal top sellers take their ids from AUTOINCREMENT instead, so two
        // rows with identical values can both be stored.
        db.execSQL("CREATE TABLE favorite (favorite_id INTEGER PRIMARY KEY AUTOINCREMENT, backend_key TEXT, favorite_order INTEGER,"
                + " favorite_name TEXT, favorite_product_id INTEGER, favorite_product_identifier TEXT, product_ref TEXT,"
                + " product_path TEXT, favorite_field_values TEXT, favorite_field_summary TEXT)");
        db.execSQL("CREATE TABLE personal_top_seller (personal_top_seller_id INTEGER PRIMARY KEY AUTOINCREMENT, backend_key TEXT,"
                + " customer_code TEXT, personal_top_seller_order INTEGER, personal_top_seller_name TEXT,"
                + " personal_top_seller_ticket_description TEXT, personal_top_seller_product_identifier TEXT,"
                + " personal_top_seller_parameters TEXT, personal_top_seller_parameters_hash TEXT, personal_top_seller_weight INTEGER)");
        db.execSQL("CREATE TABLE ticket (purchase_id TEXT NOT NULL, backend_key TEXT NOT NULL, ticket_json TEXT,"
                + " PRIMARY KEY (purchase_id, backend_key))");
        db.execSQL("CREATE TABLE credit (credit_id TEXT NOT NULL, backend_key TEXT NOT NULL, credit_json TEXT,"
                + " PRIMARY KEY (credit_id, backend_key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
