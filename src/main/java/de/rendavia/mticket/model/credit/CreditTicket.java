package de.rendavia.mticket.model.credit;

import de.rendavia.mticket.model.product.ProductIdentifier;

/** A customer credit: an amount left on a product, shown with its price and validity texts. */
public class CreditTicket {
    private String id;
    private ProductIdentifier product;
    private String title;
    private String price_text;
    private String validity_text;

    public String getId() {
        return id;
    }

    public ProductIdentifier getProductIdentifier() {
        return product;
    }

    public String getTitle() {
        return title;
    }

    public String getPriceText() {
        return price_text;
    }

    public CharSequence getValidityText() {
        return validity_text;
    }
}
