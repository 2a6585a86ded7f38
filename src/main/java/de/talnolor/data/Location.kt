package de.talnolor.data

/** A place: a station, an address, a point of interest or a coordinate. */
data class Location(
    val name: String,
    val type: Int = 0,
    val geoPoint: GeoPoint? = null,
    val stationNumber: Int = 0,
    val remoteId: String? = null,
    val isToRefine: Boolean = false,
    val productMask: Int = 0,
    val wasCurrentPosition: Boolean = false,
    val mainMast: Location? = null,
) {

    /** The coordinate, which must be known. */
    fun requireGeoPoint(): GeoPoint = geoPoint ?: throw IllegalStateException("Location \"$name\" has no coordinate")

    override fun toString(): String = name

    class Builder {
        var name: String = ""
        var type: Int = 0
        var geoPoint: GeoPoint? = null
        var stationNumber: Int = 0
        var remoteId: String? = null
        var isToRefine: Boolean = false

        fun build(): Location = Location(
            name = name,
            type = type,
            geoPoint = geoPoint,
            stationNumber = stationNumber,
            remoteId = remoteId,
            isToRefine = isToRefine,
        )
    }
}
