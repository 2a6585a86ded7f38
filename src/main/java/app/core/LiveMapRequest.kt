package app.core

import de.talnolor.data.GeoRect

/**
 * A request for the vehicles of the live map: those in [rect] at the time asked ([setDateTime]),
 * their positions over [periodSize] ms in steps of [periodStep] ms, at most [maxJourneys], narrowed
 * to the products, lines, journeys, station and UIC filter given.
 */
class LiveMapRequest {
    var rect: GeoRect? = null
    var maxJourneys = 0
    var periodSize = 0
    var periodStep = 0
    var products: String? = null
        private set
    var productSelection: String? = null
    var lineFilter: String? = null
    var journeyFilter: String? = null
    var stationFilter: String? = null
    var uicFilter: String? = null
    var dateTime: ClockTime = ClockTime()
        private set

    /** The time asked: [time], or now when [now] is set or [time] is not a [ClockTime]. */
    fun setDateTime(time: Any?, now: Boolean) {
        dateTime = if (now || time !is ClockTime) ClockTime() else time
    }

    fun setProducts(products: String) {
        this.products = products
    }
}
