/*
 * Keeps the current backend's product list and categories in the "product" and "category" tables,
 * each row tagged with the backend key. replaceAll stores each entry's list position as its order
 * column and the readers sort by it, so lists come back in the order the sync delivered. Products
 * are stored whole as JSON and rebuilt from it; categories are rebuilt from their columns.
 */
package de.rendavia.mticket.store.product;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.product.NumericProductIdentifier;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.list.category.ProductCategory;

import java.util.ArrayList;
import java.util.List;

/** The products and categories of the current backend, as the last product sync stored them, in the backend's order. */
public class ProductDao {
    private final SQLiteDatabase database;

    public ProductDao(Context context, DatabaseProvider databaseProvider) {
        this.database = databaseProvider.getWritableDatabase();
    }

    private static String backendKey() {
        return BackendManager.getCurrentBackend().getBackendKey();
    }

    /** Replaces the backend's products and categories by the synced ones. */
    public void replaceAll(List<Product> products, List<ProductCategory> categories) {
        // The key is read once, so every row written in this transaction carries the same backend.
        String[] key = {backendKey()};
        database.beginTransaction();
        try {
            // Both tables are cleared and refilled in one transaction, so a failure leaves the old
            // products and categories in place.
            database.delete("product", "backend_key = ?", key);
            database.delete("category", "backend_key = ?", key);
            for (int i = 0; i < categories.size(); i++) {
                ProductCategory category = categories.get(i);
                ContentValues values = new ContentValues();
                values.put("category_id", category.getId());
                values.put("backend_key", key[0]);
                // Index i is the order; e.g. the third category gets 2.
                values.put("category_order", i);
                values.put("category_name", category.getName());
                values.put("category_description", category.getDescription());
                database.insert("category", null, values);
            }
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                ContentValues values = new ContentValues();
                values.put("product_identifier", product.getIdentifier().getValue());
                values.put("backend_key", key[0]);
                values.put("category", product.getCategory());
                values.put("product_order", i);
                values.put("product_json", JsonHelper.getInstance().toJson(product));
                database.insert("product", null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public Product findByIdentifier(ProductIdentifier identifier) {
        // Null leads to no query; otherwise the first matching row wins.
        if (identifier == null) {
            return null;
        }
        try (Cursor cursor = database.query("product", new String[]{"product_json"}, "product_identifier = ? AND backend_key = ?",
                new String[]{identifier.getValue(), backendKey()}, null, null, null)) {
            return cursor.moveToFirst() ? JsonHelper.getInstance().fromJson(cursor.getString(0), Product.class) : null;
        }
    }

    /** The products of a category; for null, those shown without a category. */
    public List<Product> getProducts(String categoryId) {
        // In SQL "category = NULL" never matches, so the no-category case needs IS NULL.
        String selection = categoryId == null ? "backend_key = ? AND category IS NULL" : "backend_key = ? AND category = ?";
        String[] args = categoryId == null ? new String[]{backendKey()} : new String[]{backendKey(), categoryId};
        List<Product> result = new ArrayList<>();
        try (Cursor cursor = database.query("product", new String[]{"product_json"}, selection, args, null, null, "product_order ASC")) {
            while (cursor.moveToNext()) {
                result.add(JsonHelper.getInstance().fromJson(cursor.getString(0), Product.class));
            }
        }
        return result;
    }

    /** The products of a category by number; a negative number means those shown without a category. */
    public List<Product> queryByCategory(int categoryId) {
        // E.g. -1 asks for products without category, 7 for category "7".
        return getProducts(categoryId < 0 ? null : String.valueOf(categoryId));
    }

    public Product queryById(long id) {
        // Matches via the identifier's string value, as findByIdentifier does.
        return findByIdentifier(new NumericProductIdentifier(id));
    }

    public List<ProductCategory> getCategories() {
        List<ProductCategory> result = new ArrayList<>();
        try (Cursor cursor = database.query("category", new String[]{"category_id", "category_name", "category_description"},
                "backend_key = ?", new String[]{backendKey()}, null, null, "category_order ASC")) {
            while (cursor.moveToNext()) {
                result.add(new ProductCategory(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return result;
    }
}
