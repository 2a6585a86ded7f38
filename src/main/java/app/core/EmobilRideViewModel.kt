package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.CasixOfferProperties
import de.talnolor.booking.service.OfferDto
import de.talnolor.utils.Result
import kotlinx.coroutines.launch

/** A running e-mobility ride: the booking, the vehicle booked and the usage's state after the ride ends. */
class EmobilRideViewModel(application: Application) : AndroidViewModel(application) {
    var bookingId: String? = null

    /** The vehicle of the ride; null until the ride is set. */
    val rideDetails = MutableLiveData<RideDetails?>(null)

    val vehicleType: LiveData<VehicleType> = rideDetails.map { VehicleType.of((it?.offer?.properties as? CasixOfferProperties)?.bookeeType) }

    /** The usage's state the server names after END_USAGE, or the server's error code. */
    val endState = MutableLiveData<String?>(null)

    fun setRide(bookingId: String, offer: OfferDto) {
        this.bookingId = bookingId
        rideDetails.value = RideDetails(offer)
    }

    /** Asks the booking server to end the ride's usage. */
    fun endRide() {
        val id = bookingId ?: return
        viewModelScope.launch {
            endState.value = when (val result = BookingService(getApplication()).sendOperation(id, "END_USAGE")) {
                is Result.Success -> result.data.parameters?.firstOrNull { it.name == "state" }?.value
                is Result.Failure -> ((result.payload as? BookingService.ErrorPayload)?.error?.code)
            }
        }
    }

    /** The vehicle booked for the ride. */
    class RideDetails(val offer: OfferDto) {
        fun getDisplayName(): String? = offer.vehicleId
    }
}
