package bookingdata

/** A booking of the user's booking list: the ride booked with a mobility provider. */
class BookingEntry(private val provider: String?, val ride: Ride) {
    /** The provider's key, as resource names use it (nextbike, stadtmobil_emobil, taxi_deutschland). */
    fun providerKey(): String? = provider

    /** When the ride was booked (an ISO-8601 timestamp) and what was ordered. */
    class Ride(val bookingDate: String?, val orderItems: List<Any?>)
}
