package de.talnolor.home.view;

/**
 * A home-screen module that shows something about the user's present position.
 */
public interface HomeLocationModule {

    /** Tells the module the present position, or null, and how the search for it ended. */
    void setLocationState(@androidx.annotation.Nullable de.talnolor.positioning.GeoPositioning position, LocationState state, boolean firstFix);

    /** How the last search for the present position ended. */
    enum LocationState {
        /** A position was found. */
        FOUND,
        /** Positioning is on, but no position was found. */
        ERROR_NOTFOUND,
        /** Positioning is off or not allowed. */
        ERROR_INACTIVE,
        /** No position came in time. */
        TIMEOUT
    }
}
