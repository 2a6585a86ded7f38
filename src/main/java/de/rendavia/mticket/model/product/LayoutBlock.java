package de.rendavia.mticket.model.product;

import java.io.Serializable;

/** A block of a layout the backend sends (e.g. for the cart): a title and a text to show. */
public class LayoutBlock implements Serializable {
    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
