package de.rendavia.mticket.model.product.list.entry;

/** What a list row holds: the product item it opens (null for a category). */
public class EntryContent {
    private final ProductItem productItem;

    public EntryContent(ProductItem productItem) {
        this.productItem = productItem;
    }

    public ProductItem getProductItem() {
        return productItem;
    }
}
