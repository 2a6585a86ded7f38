package app.core

import android.content.Context
import androidx.lifecycle.LiveData

/**
 * Derives display fields from one order LiveData; each field is a lazy map that recomputes only
 * while it has an active observer.
 */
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
            // Yields null unless the section is a TaxiSection whose taxi data content is a TaxiRP;
            // both casts are safe casts, so a mismatch never throws.
            return (CollectionHelper.elementOrNull(t.journey.sections) as? TaxiSection)?.taxiData?.content as? TaxiRP
        }
    }

    init {
        val orderTypeLabel = androidx.lifecycle.Transformations.map(orderLiveData, OrderTextMapper(this, 0))
        
        departureLabel = androidx.lifecycle.Transformations.map(orderLiveData, OrderMessageMapper(this, 0))
        startTime = androidx.lifecycle.Transformations.map(orderLiveData, StartTimeMapper(this, 3))
        viaStops = androidx.lifecycle.Transformations.map(orderLiveData, StopNamesMapper(this, 3))
        hotline = androidx.lifecycle.Transformations.map(orderLiveData, OrderStopsMapper(this, 0))
        orderStatusText = androidx.lifecycle.Transformations.map(orderLiveData, OrderTextMapper(this, 1))
        bookingMessage = androidx.lifecycle.Transformations.map(orderLiveData, OrderMessageMapper(this, 1))
        // Built on bookingMessage rather than the order, so it updates only while bookingMessage
        // is observed through it.
        hasBookingMessage = androidx.lifecycle.Transformations.map(bookingMessage, NullOrEmptyCheck(6))
        androidx.lifecycle.Transformations.map(orderTypeLabel, EmptyTextCheck(1))
        androidx.lifecycle.Transformations.map(orderLiveData, OrderStopsMapper(this, 1))
    }
}
