package app.core.location

/** The device position as the map screens ask for it. */
object LocationService {
    /** Told the position found, or null when none was. */
    fun interface PositionCallback {
        fun onPosition(position: GeoPosition?)
    }
}
