package app.core

/** A taxi order: the journey ordered, whose taxi section carries the taxi's ride data ([TaxiRP]). */
class Order(val journey: Journey) {
    /** The journey's sections; a taxi order's first one is its [TaxiSection]. */
    class Journey(val sections: List<Any?>)
}

/** A journey section ridden by taxi; [taxiData] holds what the taxi service says about the ride. */
class TaxiSection(val taxiData: TaxiData?) {
    class TaxiData(val content: Any?)
}

/**
 * A taxi ride as the taxi service gives it: where and when it starts (milliseconds), the stops on the way,
 * the service's hotline, the order's status (as the booking rows name it) and the service's message.
 */
class TaxiRP(
    val departure: String?,
    val startTime: Long?,
    val viaStops: List<String>,
    val hotline: String?,
    val status: String?,
    val bookingMessage: String?,
)

/** Small collection helpers of the order details. */
object CollectionHelper {
    /** The list's first element, or null when it is empty. */
    @JvmStatic
    fun <T> elementOrNull(list: List<T>): T? = list.firstOrNull()
}
