/*
 * Holds one products-widget row in memory: its stored row id, its position, the widget it belongs
 * to, the row kind, a referenced id, the cart product as JSON, and the texts it shows. The row id,
 * cart product JSON, price, station and pending-location flag can change after construction. The
 * station and the flag are not constructor arguments and are set only through their setters.
 */
package de.rendavia.mticket.model.widget;

import de.rendavia.mticket.model.location.LocationModel;

/**
 * One row of the products widget: a favourite (type 2), a product (type 1) or a personal top seller (type 3),
 * with its name, subtitle and price. A null price means the price is still loading, "" that there is none.
 */
public class WidgetItem {
    /**
     * Can be replaced through setRowId after the object exists.
     */
    private long rowId;
    private int order;
    private int widgetId;
    /**
     * Holds the row kind codes from the class comment; nothing here checks that the value is 1, 2
     * or 3.
     */
    private int type;
    private int refId;
    /**
     * The cart product is kept as a JSON string, and setCartProductJson can swap it out later.
     */
    private String cartProductJson;
    private String name;
    private String subtitle;
    private String price;
    /**
     * The constructor does not set this, so it stays null until setStation is called.
     */
    private LocationModel station;
    /**
     * Starts false. It is changed only by setLocationPending and clearLocationPending.
     */
    private boolean locationPending;

    /**
     * Takes every field except station and locationPending, which start as null and false.
     */
    public WidgetItem(long rowId, int order, int widgetId, int type, int refId, String cartProductJson,
                      String name, String subtitle, String price) {
        this.rowId = rowId;
        this.order = order;
        this.widgetId = widgetId;
        this.type = type;
        this.refId = refId;
        this.cartProductJson = cartProductJson;
        this.name = name;
        this.subtitle = subtitle;
        this.price = price;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public int getOrder() {
        return order;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public int getType() {
        return type;
    }

    public int getRefId() {
        return refId;
    }

    public String getCartProductJson() {
        return cartProductJson;
    }

    public void setCartProductJson(String cartProductJson) {
        this.cartProductJson = cartProductJson;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public LocationModel getStation() {
        return station;
    }

    public void setStation(LocationModel station) {
        this.station = station;
    }

    public boolean isLocationPending() {
        return locationPending;
    }

    /**
     * Takes no argument and only turns the flag on. clearLocationPending is the only way to turn
     * it off again.
     */
    public void setLocationPending() {
        locationPending = true;
    }

    public void clearLocationPending() {
        locationPending = false;
    }
}
