package de.talnolor.data.history;

import de.talnolor.data.Location;

/** A place the user keeps for quick access (home, work…): its location and the key of its icon ("HOME", "WORK"). */
public class SmartLocation {
    private final Location location;
    private final String iconKey;

    public SmartLocation(Location location, String iconKey) {
        this.location = location;
        this.iconKey = iconKey;
    }

    public Location getLocation() {
        return location;
    }

    public String getIconKey() {
        return iconKey;
    }
}
