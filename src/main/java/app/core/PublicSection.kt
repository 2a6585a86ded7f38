package app.core

import de.talnolor.data.Journey
import de.talnolor.data.Product
import de.talnolor.data.Stop

/**
 * A leg on a public transport journey. [stops] runs from the departure stop to the arrival stop,
 * both included; a stored connection may hold fewer stops than the journey has
 * ([isAllStopsAvailable]).
 */
class PublicSection(
    private val journey: Journey,
    val stops: List<Stop>,
    val isReachable: Boolean = true,
    private val allStopsAvailable: Boolean = true,
) : ConnectionSection(stops.first(), stops.last()), StopSection, Product {

    val name: String
        get() = journey.name

    fun getJourney(): Journey = journey

    fun stopCount(): Int = stops.size

    fun stopAt(index: Int): Stop = stops[index]

    fun isAllStopsAvailable(): Boolean = allStopsAvailable

    override fun getStopCount(): Int = stops.size

    /** The line's icon, named after the journey. */
    override fun getIcon(): Product.Icon = Product.Icon(journey.name)

    override fun isPublicSection(): Boolean = true

    override fun getPolyline(): Polyline = Polyline(stops.mapNotNull { it.location.geoPoint })

    // CallbackAdapter: the stop a journey's details open at, the section's first.
    val focusedStop: Stop get() = stops.first()
}
