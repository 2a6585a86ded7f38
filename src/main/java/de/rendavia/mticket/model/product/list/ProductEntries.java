/*
 * Builds product list rows from the stored products. Without a category id it lists every category
 * as a row, then the products the store returns for a null category; with an id, only that
 * category's products.
 */
package de.rendavia.mticket.model.product.list;

import android.content.Context;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.product.list.category.ProductCategory;
import de.rendavia.mticket.store.product.ProductDao;

import java.util.ArrayList;
import java.util.List;

/** The rows of a product list from the stored products: a category's products, or the top level's categories and products. */
public final class ProductEntries {
    private ProductEntries() {
    }

    public static List<ListEntry> load(Context context, String categoryId) {
        // A new ProductDao is made on every call; nothing is cached between calls.
        ProductDao dao = new ProductDao(context, DatabaseProvider.getInstance(context));
        List<ListEntry> entries = new ArrayList<>();
        // Categories are added first, so on the top level category rows always come before product
        // rows.
        if (categoryId == null) {
            for (ProductCategory category : dao.getCategories()) {
                entries.add(new CategoryItem(category));
            }
        }
        for (Product product : dao.getProducts(categoryId)) {
            entries.add(new ProductItem(product));
        }
        return entries;
    }
}
