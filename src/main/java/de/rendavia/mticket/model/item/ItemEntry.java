package de.rendavia.mticket.model.item;

/** One value of a form as a line of the cart's summary: the field's label and the value shown. */
public class ItemEntry {
    private final String label;
    private final String value;

    public ItemEntry(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
