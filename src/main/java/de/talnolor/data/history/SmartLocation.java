package de.talnolor.data.history;

import java.util.Collections;

import de.talnolor.data.Location;

/** A place the user keeps for quick access (home, work…): its location and the key of its icon ("HOME", "WORK"). */
public class SmartLocation extends SmartLocationCandidate {
    public SmartLocation(Location location, String iconKey) {
        super(location, iconKey, Collections.<Location>emptyList());
    }
}
