/*
 * Derives the display values for one order as LiveData mapped from a single MutableLiveData. Each
 * mapper object takes this instance and an integer that picks which text it produces.
 * hasBookingMessage is chained on bookingMessage, so it follows that text rather than the order
 * directly.
 */
package app.core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map

class OrderDetailsLiveData(
    val context: Context,
    orderLiveData: androidx.lifecycle.MutableLiveData<Order?>
) {
    val departureLabel: LiveData<String?>
    val startTime: LiveData<String?>
    val viaStops: LiveData<String?>
    val hotline: LiveData<String?>
    val orderStatusText: LiveData<String?>
    val bookingMessage: LiveData<String?>
    val hasBookingMessage: LiveData<Boolean>
    companion object {
        @JvmStatic
        fun extractTaxiRp(t: Order): TaxiRP? {
            // Gives a TaxiRP only when the element taken from the journey's sections is a
            // TaxiSection whose taxi content is a TaxiRP; any other shape yields null.
            return (CollectionHelper.elementOrNull(t.journey.sections) as? TaxiSection)?.taxiData?.content as? TaxiRP
        }
    }

    init {
        val orderTypeLabel = orderLiveData.map(OrderTextMapper(this, 0))
        
        departureLabel = orderLiveData.map(OrderMessageMapper(this, 0))
        startTime = orderLiveData.map(StartTimeMapper(this, 3))
        viaStops = orderLiveData.map(StopNamesMapper(this, 3))
        hotline = orderLiveData.map(OrderStopsMapper(this, 0))
        orderStatusText = orderLiveData.map(OrderTextMapper(this, 1))
        bookingMessage = orderLiveData.map(OrderMessageMapper(this, 1))
        hasBookingMessage = bookingMessage.map(NullOrEmptyCheck(6))
        orderTypeLabel.map(EmptyTextCheck(1))
        orderLiveData.map(OrderStopsMapper(this, 1))
    }
}
