package app.core

import de.talnolor.map.screen.MapScreen

/** The map of an event's details, showing where the event takes place. */
class EventDetailsMapScreen : MapScreen()
