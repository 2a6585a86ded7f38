/*
 * Shows a running e-mobility ride from its fragment arguments. create stores the offer as a string
 * encoded with the booking service's format, and onCreateView decodes it, hands the id and offer
 * to the view model, fills the booking row and observes the model. The model's vehicle type sets
 * the end-ride hint, and its end state drives the state text and the row's status. endRide and
 * endRideMessage connect the base screen's confirmation to the model.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import bookingdata.BookingEntry
import bookingdata.BookingStatus
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.EmobilOrderItemResponseDto
import de.talnolor.booking.service.OfferDto
import de.talnolor.spf.R
import de.talnolor.tariff.xbook.ui.BookingEntryView

/**
 * A running e-mobility ride (arguments: the booking's id, its offer as the booking server gave it and when it was
 * booked): the booking's row (vehicle, date, status), the end-ride hint for the vehicle's type and the end-ride
 * button, which asks before it ends the ride.
 */
class EmobilRideFragment : EmobilRideScreen() {
    /** The text of the end-ride dialog, set with the vehicle's type. */
    var endRideDialogTextRes = R.string.haf_xbook_emobil_car_end_ride_dialog_text

    /**
     * Made on first use; ViewModelProvider keeps one model for this fragment across recreation, so
     * a rebuilt view calls setRide again on the same model.
     */
    private val model by lazy { ViewModelProvider(this)[EmobilRideViewModel::class.java] }

    fun rideViewModel(): EmobilRideViewModel = model

    override val endRideMessage: CharSequence
        get() = getString(endRideDialogTextRes)

    override fun endRide() = model.endRide()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_emobil_ride, container, false)
        val args = requireArguments()
        // Both arguments must be present, which create guarantees; without them the !! throws.
        val offer = BookingService.format.decodeFromString(OfferDto.serializer(), args.getString(ARG_OFFER)!!)
        model.setRide(args.getString(ARG_BOOKING_ID)!!, offer)
        val info = view.findViewById<TextView>(R.id.text_end_ride_info)
        // vehicleType is mapped from the model's ride details, so it emits only after setRide
        // above.
        model.vehicleType.observe(viewLifecycleOwner) { EndRideTextLambda(this, info).invoke(it) }
        val row = view.findViewById<BookingEntryView>(R.id.view_ride_booking)
        // The booking date may be null, since create accepts a null date.
        row.order = BookingEntry(offer.provider, BookingEntry.Ride(args.getString(ARG_BOOKING_DATE), listOf(EmobilOrderItemResponseDto(offer))))
        val state = view.findViewById<TextView>(R.id.text_ride_state)
        model.endState.observe(viewLifecycleOwner) {
            state.text = it ?: ""
            // A null state means the ride has not ended or no state came back; a failure with no
            // error code also gives null and shows IN_USE. Any other string, such as a server
            // error code, shows ERROR.
            row.setStatus(when (it) {
                null -> BookingStatus.IN_USE
                "USAGE_ENDED_AND_PRICE_AVAILABLE" -> BookingStatus.ENDED
                "USAGE_CANCELED" -> BookingStatus.CANCELED
                else -> BookingStatus.ERROR
            })
        }
        view.findViewById<View>(R.id.button_end_ride).setOnClickListener(ClickHandler2(this, 11))
        return view
    }

    companion object {
        const val ARG_BOOKING_ID = "bookingId"
        const val ARG_OFFER = "offer"
        const val ARG_BOOKING_DATE = "bookingDate"

        @JvmStatic
        fun create(bookingId: String, offer: OfferDto, bookingDate: String?) = EmobilRideFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_BOOKING_ID, bookingId)
                putString(ARG_BOOKING_DATE, bookingDate)
                putString(ARG_OFFER, BookingService.format.encodeToString(OfferDto.serializer(), offer))
            }
        }
    }
}
