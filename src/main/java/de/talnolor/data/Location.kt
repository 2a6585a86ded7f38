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

    // The location's further details, as the server sends them and a full copy hands on.
    var altitude: Int = 0; private set
    var provider: Int = 0; private set
    var distance: Int = -1; private set
    var icon: String? = null; private set
    var iconResource: Int = 0; private set
    var accuracyInMeters: Int = -1; private set
    var infotexts: List<String> = emptyList(); private set
    var interAppUrl: String? = null; private set
    var websiteURL: String? = null; private set
    var dataGrids: List<app.core.DynamicDataGrid> = emptyList(); private set
    var attributes: List<String> = emptyList(); private set
    var isMapSelectable: Boolean = true; private set
    var tariff: Any? = null; private set
    var extCont: Any? = null; private set
    var description: String? = null; private set
    var contentStyle: Any? = null; private set
    var mapDisplayMode: Int = 0; private set
    var mapMarkerContentStyleTemplateId: String? = null; private set
    var isFavorable: Boolean = true; private set
    var isUpToDate: Boolean = true; private set
    var products: List<Any> = emptyList(); private set
    var childLocations: List<Location> = emptyList(); private set
    var floorInfo: Any? = null; private set

    /** A location with every detail given; [unused] stands for a trailing argument that carries nothing. */
    constructor(
        name: String, type: Int, geoPoint: GeoPoint?, altitude: Int, stationNumber: Int, provider: Int, distance: Int,
        remoteId: String?, isToRefine: Boolean, icon: String?, iconResource: Int, productMask: Int, wasCurrentPosition: Boolean,
        accuracyInMeters: Int, infotexts: List<String>, interAppUrl: String?, websiteURL: String?,
        dataGrids: List<app.core.DynamicDataGrid>, attributes: List<String>, mainMast: Location?, isMapSelectable: Boolean,
        tariff: Any?, extCont: Any?, description: String?, contentStyle: Any?, mapDisplayMode: Int,
        mapMarkerContentStyleTemplateId: String?, isFavorable: Boolean, isUpToDate: Boolean, products: List<Any>,
        childLocations: List<Location>, floorInfo: Any?, unused: Any?,
    ) : this(name, type, geoPoint, stationNumber, remoteId, isToRefine, productMask, wasCurrentPosition, mainMast) {
        this.altitude = altitude; this.provider = provider; this.distance = distance; this.icon = icon
        this.iconResource = iconResource; this.accuracyInMeters = accuracyInMeters; this.infotexts = infotexts
        this.interAppUrl = interAppUrl; this.websiteURL = websiteURL; this.dataGrids = dataGrids; this.attributes = attributes
        this.isMapSelectable = isMapSelectable; this.tariff = tariff; this.extCont = extCont; this.description = description
        this.contentStyle = contentStyle; this.mapDisplayMode = mapDisplayMode
        this.mapMarkerContentStyleTemplateId = mapMarkerContentStyleTemplateId; this.isFavorable = isFavorable
        this.isUpToDate = isUpToDate; this.products = products; this.childLocations = childLocations; this.floorInfo = floorInfo
    }

    /** This location as one line of text for [deserialize]. */
    fun serialize(): String = app.core.JsonHelper.toJson(this)

    companion object {
        /** The location [serialize] wrote. */
        @JvmStatic
        fun deserialize(text: String): Location = app.core.JsonHelper.fromJson(Location::class.java, text)
    }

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

    // The map screens' names for the coordinate and icon. A position found for a
    // location picked as "current position" moves its coordinate (setX: longitude, setY: latitude).
    @Transient private var movedPoint: GeoPoint? = null

    /** Where the location lies: its coordinate, or where it was moved to. */
    val point: GeoPoint? get() = movedPoint ?: geoPoint

    val iconName: String? get() = icon

    fun setX(longitude: Double) {
        movedPoint = GeoPoint(point?.latitude ?: 0.0, longitude)
    }

    fun setY(latitude: Double) {
        movedPoint = GeoPoint(latitude, point?.longitude ?: 0.0)
    }
}
