package de.talnolor.data.history;

import java.util.Collections;
import java.util.List;

import de.talnolor.data.Location;

/**
 * A place being set up as a smart location (home, work...): its location, icon key and the
 * stations preferred for getting there. The empty candidate has none of them yet.
 */
public class SmartLocationCandidate {
    private final Location location;
    private final String iconKey;
    private final List<Location> preferredStations;

    public SmartLocationCandidate(Location location, String iconKey, List<Location> preferredStations) {
        this.location = location;
        this.iconKey = iconKey;
        this.preferredStations = preferredStations;
    }

    public Location getLocation() {
        return location;
    }

    public String getIconKey() {
        return iconKey;
    }

    public List<Location> getPreferredStations() {
        return preferredStations;
    }

    public static SmartLocationCandidate getEmpty() {
        return new SmartLocationCandidate(null, null, Collections.<Location>emptyList());
    }
}
