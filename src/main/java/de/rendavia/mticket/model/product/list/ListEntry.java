package de.rendavia.mticket.model.product.list;

import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.list.entry.EntryContent;

/** A row of a product list: a category or a product. */
public abstract class ListEntry {
    public abstract EntryContent getContent();

    public abstract ProductIdentifier getIdentifier();
}
