package de.rendavia.mticket.model.location;

/** A station of the shop's products (location fields): id and name. */
public class Location {
    private String id;
    private String name;

    public Location(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
