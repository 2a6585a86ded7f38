/*
 * Wraps a Product as one row of the product list. The row's identifier is the product's own, and
 * its content is built from the product's type, title, description and identifier string.
 */
package de.rendavia.mticket.model.product.list;

import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.list.entry.EntryContent;

/** A product row. */
public class ProductItem extends ListEntry {
    private final Product product;

    public ProductItem(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    @Override
    public EntryContent getContent() {
        // Builds a new content object on each call. The product's description becomes the row's
        // subtitle and its identifier string becomes the row's id.
        return new EntryContent(new de.rendavia.mticket.model.product.list.entry.ProductItem(product.getType(),
                new de.rendavia.mticket.model.product.list.entry.ProductItem.Details(product.getTitle(), product.getDescription(),
                        product.getIdentifier().getIdentifierString())));
    }

    @Override
    public ProductIdentifier getIdentifier() {
        return product.getIdentifier();
    }
}
