package de.rendavia.mticket.model.item;

import java.util.Map;

/** The values of one item (a cart entry's line) by field name, to put back into a form. */
public class ItemValue {
    private final Map<String, String> values;

    public ItemValue(Map<String, String> values) {
        this.values = values;
    }

    public Map<String, String> getValues() {
        return values;
    }
}
