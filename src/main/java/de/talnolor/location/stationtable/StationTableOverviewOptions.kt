package de.talnolor.location.stationtable

import android.widget.CompoundButton

/** The overview options of a station board: departures or arrivals, a pair of toggles of which one is on ([toggle] and [oppositeToggle]). */
class StationTableOverviewOptions(val toggle: CompoundButton, val oppositeToggle: CompoundButton) {

    /** What the overview options are handed their state through. */
    interface Callback
}
