package de.rendavia.mticket.model.form;

import java.util.List;
import java.util.Map;

/**
 * A product's form: its field groups, and its dependencies (a field name to the name of the field that must be
 * filled before it can be).
 */
public class ProductForm {
    private final List<FieldGroup> groups;
    private final Map<String, String> dependencies;

    public ProductForm(List<FieldGroup> groups, Map<String, String> dependencies) {
        this.groups = groups;
        this.dependencies = dependencies;
    }

    public List<FieldGroup> getGroups() {
        return groups;
    }

    public Map<String, String> getDependencies() {
        return dependencies;
    }
}
