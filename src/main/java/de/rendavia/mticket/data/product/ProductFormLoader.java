/*
 * Builds a product's form from the products the last product sync stored in the database.
 */
package de.rendavia.mticket.data.product;

import android.content.Context;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.form.FieldGroup;
import de.rendavia.mticket.model.form.ProductForm;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.store.product.ProductDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/** Loads a product's form from the products the last sync stored: its fields as one group. */
public final class ProductFormLoader {
    private ProductFormLoader() {
    }

    public static ProductForm load(Context context, ProductIdentifier identifier) {
        Product product = new ProductDao(context, DatabaseProvider.getInstance(context)).findByIdentifier(identifier);
        // An unknown identifier gives an empty form, with no groups and no dependencies, instead
        // of null.
        if (product == null) {
            return new ProductForm(new ArrayList<>(), new HashMap<>());
        }
        // The one group takes the identifier's value as its name and holds the product's fields.
        // The stored product's dependencies are passed on with it.
        return new ProductForm(Collections.singletonList(new FieldGroup(identifier.getValue(), product.getFields())),
                product.getDependencies());
    }
}
