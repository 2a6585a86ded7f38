/*
 * Static helper that checks whether a list of rows contains a row with a given product identifier.
 */
package de.rendavia.mticket.model.product.list;

import de.rendavia.mticket.model.product.ProductIdentifier;

import java.util.List;

public final class ProductUtils {
    private ProductUtils() {
    }

    /**
     * Compares each row's identifier in list order and stops at the first equal one. A null list,
     * a null identifier or an empty list all give false.
     */
    public static boolean containsProduct(List<ListEntry> entries, ProductIdentifier identifier) {
        if (entries == null || identifier == null) {
            return false;
        }
        for (ListEntry entry : entries) {
            if (identifier.equals(entry.getIdentifier())) {
                return true;
            }
        }
        return false;
    }
}
