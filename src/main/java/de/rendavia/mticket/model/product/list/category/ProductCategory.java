/*
 * Holds a backend category's id, name and description exactly as passed to the constructor. There
 * are no setters, so the values do not change after construction.
 */
package de.rendavia.mticket.model.product.list.category;

/** A product category of the backend. */
public class ProductCategory {
    private String id;
    private String name;
    private String description;

    public ProductCategory(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
