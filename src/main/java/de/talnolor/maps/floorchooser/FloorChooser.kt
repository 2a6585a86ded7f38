package de.talnolor.maps.floorchooser

import app.core.Floor

/** Lets the user choose the floor of a building a map shows. */
interface FloorChooser {
    fun interface Listener {
        fun onFloorSelected(floor: Floor)
    }
}
