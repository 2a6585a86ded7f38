package de.talnolor.shortcuts

import de.talnolor.data.history.SmartLocation

/** The kinds of launcher shortcuts the app makes, and the keys they are stored under. */
object ShortcutType {
    /** The key of a smart location's shortcut: its icon key and the location's name. */
    @JvmStatic
    fun createKey(location: SmartLocation): String = "smartlocation:" + location.iconKey + ":" + location.location?.name

    // ForwardingCallback: the same key for a smart location still being set up.
    @JvmStatic
    fun keyOf(candidate: de.talnolor.data.history.SmartLocationCandidate): String = "smartlocation:" + candidate.iconKey + ":" + candidate.location?.name
}
