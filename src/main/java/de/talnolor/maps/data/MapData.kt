package de.talnolor.maps.data

/**
 * The content of one layer on the map, such as the route of a connection. The map component that
 * draws it listens for changes of its line width and draws it again.
 */
open class MapData {
    /** A layer's locations, in groups (MobilityMapLayer). */
    constructor(locationParams: List<List<de.talnolor.maps.LocationParams>>) : this() {
        this.locationParams = locationParams
    }

    constructor()

    /** The layer's locations, in groups; none for a route layer. */
    var locationParams: List<List<de.talnolor.maps.LocationParams>> = emptyList()
        private set

    private val widthListeners = mutableListOf<(Float) -> Unit>()

    /** Width of the route lines of this layer in pixels; NaN draws them at the map's default width. */
    var routeWidth: Float = Float.NaN
        set(value) {
            field = value
            widthListeners.toList().forEach { it(value) }
        }

    /** [listener] is told each new [routeWidth]. */
    fun addRouteWidthListener(listener: (Float) -> Unit) {
        widthListeners.add(listener)
    }

    fun removeRouteWidthListener(listener: (Float) -> Unit) {
        widthListeners.remove(listener)
    }

    // What the layer draws, as the map component reads it.

    /** The lines of this layer. */
    open val lines: MutableList<app.core.maps.MapLine> = ArrayList()

    protected val markerList = ArrayList<app.core.maps.MapMarker>()

    /** The markers of this layer. */
    open fun getMarkers(): List<app.core.maps.MapMarker> = markerList

    /** Builds the lines and markers; the kinds of map data each build theirs from their source. */
    open fun load() = Unit
}
