package de.rendavia.mticket.model.product.list.entry;

import de.rendavia.mticket.model.product.ExternalProduct;

/** The product a list row opens: its kind ("PRODUCT_TICKEOS", "PRODUCT_EXTERNAL") and its details. */
public class ProductItem {
    private final String type;
    private final Details details;

    public ProductItem(String type, Details details) {
        this.type = type;
        this.details = details;
    }

    public String getType() {
        return type;
    }

    public Details getDetails() {
        return details;
    }

    /** What the row shows of the product: title, subtitle and id, as an external product carries them. */
    public static class Details extends ExternalProduct {
        public Details(String title, String subtitle, String id) {
            super(title, subtitle, id);
        }
    }
}
