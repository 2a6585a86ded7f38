/*
 * A food-and-beverage store as read from the server's JSON: its numeric reference and the
 * references of its image and logo.
 */
package com.siemens.sdk.flow.trm.data.json.fnb;

/** A food-and-beverage store. */
public class Store {
    private String imageRef;
    private String logoRef;
    private int ref;

    public String getImageRef() {
        return imageRef;
    }

    public String getLogoRef() {
        return logoRef;
    }

    public int getRef() {
        return ref;
    }
}
