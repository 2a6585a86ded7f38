/*
 * Holds an immutable title, subtitle and id; the constructor takes title first and id last, so
 * argument order matters when building one.
 */
package de.rendavia.mticket.model.product;

/** A product sold elsewhere, shown with its title and subtitle. */
public class ExternalProduct {
    private final String title;
    private final String subtitle;
    private final String id;

    public ExternalProduct(String title, String subtitle, String id) {
        this.title = title;
        this.subtitle = subtitle;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getId() {
        return id;
    }
}
