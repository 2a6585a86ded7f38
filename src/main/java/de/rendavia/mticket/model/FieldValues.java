package de.rendavia.mticket.model;

import java.util.Map;

/** The values of a group of fields, by field name. */
public class FieldValues {
    private final Map<String, String> values;

    public FieldValues(Map<String, String> values) {
        this.values = values;
    }

    public Map<String, String> getValues() {
        return values;
    }
}
