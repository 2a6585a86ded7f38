package de.talnolor.home.view;

/**
 * A home-screen module that shows something about the user's present position.
 */
public interface HomeLocationModule {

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
