/*
 * Mutable holder for a saved favourite, filled field by field through setters with nothing
 * checked: a local id, a backend key, a name, the product identifier, a ref and path, the form
 * values as one JSON string and a text summary of them. getValuesJson and getFieldValues return
 * the same string. getProductId derives a number from the identifier, and toString gives the name
 * so the object can be shown directly.
 */
package de.rendavia.mticket.model.product;

/** A product saved under a name of the user's, with the form values it was saved with. */
public class Favorite {
    /**
     * -1 stands for a favourite that has not been given an id yet; setId replaces it.
     */
    private int id = -1;
    private String backendKey;
    private String name;
    private ProductIdentifier productIdentifier;
    private String ref;
    private String path;
    private String fieldValues;
    private String fieldSummary;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBackendKey() {
        return backendKey;
    }

    public void setBackendKey(String backendKey) {
        this.backendKey = backendKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ProductIdentifier getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(ProductIdentifier productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFieldValues() {
        return fieldValues;
    }

    public void setFieldValues(String fieldValues) {
        this.fieldValues = fieldValues;
    }

    /** The saved form values (JSON). */
    public String getValuesJson() {
        return fieldValues;
    }

    /** The backend's number of the product, or -1 for a product named otherwise. */
    public int getProductId() {
        // A NumericProductIdentifier for 42 gives 42; external-abc or a null identifier gives -1.
        // The long is cast to int, so a number beyond int range wraps.
        return productIdentifier instanceof NumericProductIdentifier
                ? (int) ((NumericProductIdentifier) productIdentifier).getNumericId() : -1;
    }

    public String getFieldSummary() {
        return fieldSummary;
    }

    public void setFieldSummary(String fieldSummary) {
        this.fieldSummary = fieldSummary;
    }

    @Override
    public String toString() {
        // Returns null when no name was set.
        return name;
    }
}
