package de.rendavia.mticket.view;

import de.rendavia.mticket.model.item.ItemEntry;
import de.rendavia.mticket.view.field.FieldBase;

/** A summary line of the cart and the field it came from. */
public class FieldItem {
    private final FieldBase field;
    private final ItemEntry entry;

    public FieldItem(FieldBase field, ItemEntry entry) {
        this.field = field;
        this.entry = entry;
    }

    public FieldBase getField() {
        return field;
    }

    public ItemEntry getEntry() {
        return entry;
    }
}
