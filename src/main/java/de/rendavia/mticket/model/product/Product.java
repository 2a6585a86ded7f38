package de.rendavia.mticket.model.product;

import de.rendavia.mticket.model.form.FieldDescription;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** A product of the shop as the product sync delivers it (gson, snake_case fields). */
public class Product implements IdentifiableProduct {
    private ProductIdentifier identifier;
    private String title;
    private String description;
    private String html_description;
    private BigDecimal price;
    private String currency;
    private String category;
    private String type;
    private boolean timetable_restricted;
    private List<FieldDescription> fields;
    private List<ProductIdentifier> variants;
    private String validity_hint;
    private java.util.Map<String, String> dependencies;

    @Override
    public ProductIdentifier getIdentifier() {
        return identifier;
    }

    /** The backend's number of the product, or -1 for a product named otherwise. */
    public int getId() {
        return identifier instanceof NumericProductIdentifier ? (int) ((NumericProductIdentifier) identifier).getNumericId() : -1;
    }

    public String getName() {
        return title;
    }

    /** The form blocks (fields) of the product. */
    public List<FieldDescription> getBlocks() {
        return getFields();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getHtmlDescription() {
        return html_description;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    /** The category's id; null for a product shown on the dashboard itself. */
    public String getCategory() {
        return category;
    }

    /** "PRODUCT_TICKEOS" or "PRODUCT_EXTERNAL". */
    public String getType() {
        return type == null ? "PRODUCT_TICKEOS" : type;
    }

    public boolean isTimetableRestricted() {
        return timetable_restricted;
    }

    /** The fields of the product's form. */
    public List<FieldDescription> getFields() {
        return fields == null ? new ArrayList<>() : fields;
    }

    /** The products offered to choose from on this product's screen (empty: none). */
    public List<ProductIdentifier> getVariants() {
        return variants == null ? new ArrayList<>() : variants;
    }

    /** The hint on the product's validity shown on its screen; null for none. */
    public String getValidityHint() {
        return validity_hint;
    }

    /** The form's dependencies: a field's name to the name of the field that must be filled before it. */
    public java.util.Map<String, String> getDependencies() {
        return dependencies == null ? new java.util.HashMap<>() : dependencies;
    }
}
