/*
 * Pairs a group name with its field descriptions; both are stored as passed in, so the list is the
 * caller's own list, not a copy.
 */
package de.rendavia.mticket.model.form;

import java.util.List;

/** A group of a product form's fields. */
public class FieldGroup {
    private final String name;
    private final List<FieldDescription> fields;

    public FieldGroup(String name, List<FieldDescription> fields) {
        this.name = name;
        this.fields = fields;
    }

    public String getName() {
        return name;
    }

    public List<FieldDescription> getFields() {
        return fields;
    }
}
