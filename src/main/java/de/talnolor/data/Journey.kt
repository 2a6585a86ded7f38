package de.talnolor.data

/** A run of a public transport line: its name and all of its stops in order; [id] names it to the server. */
class Journey(
    val name: String,
    val stops: List<Stop>,
    val id: String? = null,
) {
    /** The journey seen as its whole run of stops, indexed from 0. */
    val allStops: Journey
        get() = this

    fun getStopCount(): Int = stops.size

    fun getStop(index: Int): Stop = stops[index]

    /** The journey's parts in order; a run without splits is one part, from its first to its last stop. Null past the last part. */
    fun getPart(index: Int): Part? = if (index == 0 && stops.isNotEmpty()) Part(stops.first(), stops.last()) else null

    /** A part of a journey, from [firstStop] to [lastStop]. */
    class Part(val firstStop: Stop, val lastStop: Stop)

    // TrainFlyout: a vehicle of the journey on the live map.
    /** Where the vehicle is, or null when unknown. */
    var position: GeoPoint? = null

    /** The stop the vehicle left last and the one it reaches next, or null. */
    var previousStop: Stop? = null
    var nextStop: Stop? = null

    /** How many messages concern the journey. */
    var messageCount: Int = 0

    /** The name of the journey's last stop, or "" without stops. */
    val destination: String get() = stops.lastOrNull()?.location?.name ?: ""

    // CallbackAdapter: the date the stop times (minutes of the day) count from, once the stops are loaded.
    var baseDate: app.core.ClockTime? = null
    fun hasStopSequenceLoaded(): Boolean = stops.isNotEmpty()
}
