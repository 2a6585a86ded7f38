/*
 * Wraps a ProductCategory as a list row. The row has no content of its own, giving an EntryContent
 * built from null, and no product identifier, so code reading identifiers from rows must handle
 * null for categories.
 */
package de.rendavia.mticket.model.product.list;

import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.list.category.ProductCategory;
import de.rendavia.mticket.model.product.list.entry.EntryContent;

/** A category row: it opens the category's product list. */
public class CategoryItem extends ListEntry {
    private final ProductCategory category;

    public CategoryItem(ProductCategory category) {
        this.category = category;
    }

    public ProductCategory getCategory() {
        return category;
    }

    @Override
    public EntryContent getContent() {
        return new EntryContent(null);
    }

    @Override
    public ProductIdentifier getIdentifier() {
        return null;
    }
}
