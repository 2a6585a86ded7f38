package app.core

import de.talnolor.spf.R
import de.talnolor.utils.StringUtils
import de.talnolor.utils.TalnolorTextUtils

// The mappers OrderDetailsLiveData derives its texts with, each of a taxi order's ride data (TaxiRP).

/** Kind 0: the order's kind ("Taxi" for a taxi order); kind 1: the order's status in the taxi's words. */
class OrderTextMapper(private val owner: OrderDetailsLiveData, private val kind: Int) : (Order?) -> String? {
    override fun invoke(order: Order?): String? {
        val ride = order?.let { OrderDetailsLiveData.extractTaxiRp(it) } ?: return null
        return if (kind == 0) owner.context.getString(R.string.haf_xbook_provider_taxi_deutschland)
        else ride.status?.let { TalnolorTextUtils.getResourceStringByName(owner.context, "haf_xbook_taxi_status_" + it.lowercase(), it) }
    }
}

/** Kind 0: where the taxi starts; kind 1: the taxi service's message about the order. */
class OrderMessageMapper(private val owner: OrderDetailsLiveData, private val kind: Int) : (Order?) -> String? {
    override fun invoke(order: Order?): String? {
        val ride = order?.let { OrderDetailsLiveData.extractTaxiRp(it) } ?: return null
        return if (kind == 0) ride.departure else ride.bookingMessage
    }
}

/** The date and time the taxi starts. */
class StartTimeMapper(private val owner: OrderDetailsLiveData, private val kind: Int) : (Order?) -> String? {
    override fun invoke(order: Order?): String? {
        val start = order?.let { OrderDetailsLiveData.extractTaxiRp(it) }?.startTime ?: return null
        val time = ClockTime(start)
        return owner.context.getString(R.string.haf_xbook_booking_datetime,
            StringUtils.getNiceDate(owner.context, time, false, true, de.talnolor.utils.extension.DateFormatType.NORMAL),
            StringUtils.getNiceTime(owner.context, time))
    }
}

/** The stops the taxi makes on the way, comma-separated; null without any. */
class StopNamesMapper(private val owner: OrderDetailsLiveData, private val kind: Int) : (Order?) -> String? {
    override fun invoke(order: Order?): String? =
        order?.let { OrderDetailsLiveData.extractTaxiRp(it) }?.viaStops?.takeIf { it.isNotEmpty() }?.joinToString(", ")
}

/** Kind 0: the taxi service's hotline; kind 1: the number of the ride's stops (start and the stops on the way). */
class OrderStopsMapper(private val owner: OrderDetailsLiveData, private val kind: Int) : (Order?) -> String? {
    override fun invoke(order: Order?): String? {
        val ride = order?.let { OrderDetailsLiveData.extractTaxiRp(it) } ?: return null
        return if (kind == 0) ride.hotline else (ride.viaStops.size + 1).toString()
    }
}

/** Whether a text is there: not null and not empty. */
class NullOrEmptyCheck(private val kind: Int) : (String?) -> Boolean {
    override fun invoke(text: String?): Boolean = !text.isNullOrEmpty()
}

/** Whether a text is missing: null or blank. */
class EmptyTextCheck(private val kind: Int) : (String?) -> Boolean {
    override fun invoke(text: String?): Boolean = text.isNullOrBlank()
}
