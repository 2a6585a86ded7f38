package de.talnolor.data.history;

import java.util.Collections;

import de.talnolor.data.Location;

/** A place the user keeps for quick access (home, work…): its location and the key of its icon ("HOME", "WORK"). */
public class SmartLocation extends SmartLocationCandidate {
    private final boolean quickAccess;

    public SmartLocation(Location location, String iconKey) {
        this(location, iconKey, true);
    }

    /** [quickAccess]: whether the place is offered in the planner's "take me there" bar. */
    public SmartLocation(Location location, String iconKey, boolean quickAccess) {
        super(location, iconKey, Collections.<Location>emptyList());
        this.quickAccess = quickAccess;
    }

    public boolean isQuickAccess() {
        return quickAccess;
    }
}
