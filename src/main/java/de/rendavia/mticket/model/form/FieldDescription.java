package de.rendavia.mticket.model.form;

import com.google.gson.JsonObject;

/**
 * A field of a product's form as the product sync delivers it: its name and label, its kind (integer, decimal,
 * password, location, subproducts, default, empty), whether it is required, its bounds and its default value.
 */
public class FieldDescription {
    private String name;
    private String label;
    private String type;
    private boolean required;
    private Double min;
    private Double max;
    private String default_value;
    private JsonObject config;
    private String group;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public Double getMin() {
        return min;
    }

    public Double getMax() {
        return max;
    }

    public String getDefaultValue() {
        return default_value;
    }

    /** The field's settings from the backend (service URLs, bounds, pattern); empty for none. */
    public JsonObject getConfig() {
        return config == null ? new JsonObject() : config;
    }

    /** The name of the field group the field belongs to; null for none. */
    /** The field's parameters (its config). */
    public JsonObject getParams() {
        return getConfig();
    }

    public String getGroupName() {
        return group;
    }
}
