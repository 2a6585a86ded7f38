package app.core

import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import bookingdata.BookingEntry
import bookingdata.BookingStatus
import bookingdata.InvoiceEntry
import bookingdata.Price
import booking.BookingStandIn
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.CasixOfferProperties
import de.talnolor.booking.service.EmobilOrderItemResponseDto
import de.talnolor.booking.service.OfferDto
import de.talnolor.tariff.xbook.ui.BookingEntryView
import de.talnolor.tariff.xbook.ui.PaymentOverviewEntryView
import de.talnolor.utils.Result
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class BookingRowsAndRideTest {
    @get:Rule
    val server = HciStandInRule()

    /**
     * This is a getter, so every use gets the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs the tasks queued on the main looper so far; without it, posted view updates and
     * LiveData deliveries would not have happened when the next line asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun pointAtTheStandIn() {
        MainConfig.init(app)
        MainConfig.instance.set("BOOKING_URL", BookingStandIn.url)
        BookingStandIn.now = { Instant.now() }
    }

    /**
     * Unwraps a successful Result; a failure throws ClassCastException, so the test stops at the
     * call that went wrong.
     */
    private fun <T> Result<T>.data(): T = (this as Result.Success<T>).data

    @Test
    fun anEmobilRideShowsTheEndTextOfItsVehicleAndEndsItsUsageAfterTheDialog() {
        val service = BookingService(app)
        val (bike, booking) = runBlocking {
            val offer = service.getOffers("nextbike").data().first()
            val booking = service.book(offer.id).data()
            service.sendOperation(booking.bookingId, "START_USAGE")
            offer to booking
        }
        val bookingId = booking.bookingId
        // The booked offer is kept with its vehicle id but under the e-mobility provider, which
        // the ride screen and the booking row read.
        val offer = bike.copy(provider = "stadtmobil_emobil")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // PEDELEC in the offer's properties selects the pedelec texts; the car texts come later
        // from the same fragment.
        val ride = EmobilRideFragment.create(bookingId, offer.copy(properties = CasixOfferProperties("PEDELEC")), booking.createdAt)
        activity.navigation.showScreen(ride, 0)
        idle()
        val view = ride.requireView()
        assertEquals(app.getString(de.talnolor.spf.R.string.haf_xbook_emobil_pedelec_end_ride_info, offer.vehicleId),
            view.findViewById<TextView>(de.talnolor.spf.R.id.text_end_ride_info).text.toString())

        // The ride's booking row: the vehicle's kind at its provider, the booking's date, the ride in use.
        fun row(id: Int) = view.findViewById<TextView>(id).text.toString()
        // The booking row inside the ride screen names the vehicle kind with its provider and
        // shows the usage as in use.
        assertEquals(listOf("Stadtmobil pedelec", "In use"), listOf(row(R.id.text_booking_provider), row(R.id.view_booking_status)))
        assertTrue(row(R.id.text_booking_date).isNotEmpty())

        // Ending the ride asks first: the button opens an AlertDialog, and only its positive
        // button sends the end.
        view.findViewById<android.view.View>(de.talnolor.spf.R.id.button_end_ride).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(de.talnolor.spf.R.string.haf_xbook_emobil_pedelec_end_ride_dialog_text),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val state = view.findViewById<TextView>(de.talnolor.spf.R.id.text_ride_state)
        val deadline = System.currentTimeMillis() + 10_000
        while (state.text.isEmpty() && System.currentTimeMillis() < deadline) { Thread.sleep(20); idle() }
        assertEquals("USAGE_ENDED_AND_PRICE_AVAILABLE", state.text.toString())
        assertEquals("Ended", row(R.id.view_booking_status))
        assertEquals(UsageState.USAGE_ENDED_AND_PRICE_AVAILABLE, runBlocking { service.getUsage(bookingId).data().state })

        // A car gets the car's texts.
        ride.rideViewModel().setRide(bookingId, offer.copy(properties = CasixOfferProperties("CAR")))
        idle()
        assertEquals(app.getString(de.talnolor.spf.R.string.haf_xbook_emobil_car_end_ride_info, offer.vehicleId),
            view.findViewById<TextView>(de.talnolor.spf.R.id.text_end_ride_info).text.toString())
        // No dialog is opened here, so the car's dialog text is read from endRideMessage directly.
        assertEquals(app.getString(de.talnolor.spf.R.string.haf_xbook_emobil_car_end_ride_dialog_text), ride.endRideMessage.toString())
    }

    @Test
    fun bookingRowsNameTheVehicleOrProviderAndTheStatusInTheProvidersWords() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The row is built without a parent view and filled only by its setters.
        val row = BookingEntryView(activity, null)
        fun text(id: Int) = row.findViewById<TextView>(id).text.toString()
        val pedelec = OfferDto("offer-e1", "stadtmobil_emobil", "e1", CasixOfferProperties("PEDELEC"))
        // A ride with one pedelec item: the provider column names the vehicle kind rather than the
        // provider.
        row.order = BookingEntry("stadtmobil_emobil", BookingEntry.Ride("2026-12-17T09:30:00Z", listOf(EmobilOrderItemResponseDto(pedelec))))
        row.setStatus(BookingStatus.IN_USE)
        row.setPrice(Price(250, "EUR"))
        assertEquals("Stadtmobil pedelec", text(R.id.text_booking_provider))
        assertEquals("In use", text(R.id.view_booking_status))
        // Only digits are checked: 250 shows as 2.50 or 2,50 depending on locale, and both hold.
        // The text is passed as the message so that a failure shows it.
        assertTrue(text(R.id.text_booking_price), text(R.id.text_booking_price).contains("2") && text(R.id.text_booking_price).contains("50"))
        assertTrue(text(R.id.text_booking_date).isNotEmpty())

        // Another provider has no vehicle names: its own name; a taxi's status in the taxi's words.
        row.order = BookingEntry("taxi_deutschland", BookingEntry.Ride("no date", emptyList()))
        row.setStatus(BookingStatus.IN_USE)
        assertEquals("Taxi", text(R.id.text_booking_provider))
        assertEquals("Taxi on its way", text(R.id.view_booking_status))
        assertEquals("", text(R.id.text_booking_date))

        // setError clears the price and puts the error into the provider and status columns.
        row.setError(de.talnolor.spf.R.string.haf_xbook_booking_error)
        assertEquals(listOf("", "The booking could not be loaded.", "Order could not be loaded"),
            listOf(text(R.id.text_booking_price), text(R.id.text_booking_provider), text(R.id.view_booking_status)))
    }

    @Test
    fun paymentRowsColourTheirStatusAndShowThePeriodOnlyWhenItHasBothEnds() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val row = PaymentOverviewEntryView(activity, null)
        // Every entry shares the start, the amount 1250 and the currency; only the status and the
        // period's end vary.
        fun entry(status: String, end: String?) = InvoiceEntry(InvoiceEntry.Data(InvoiceEntry.Period("2026-11-01T00:00:00Z", end),
            status, 1250, InvoiceEntry.InvoiceSummary(listOf(InvoiceEntry.Invoice("EUR")))))

        // A failed payment gets its label and its colour, and with both ends set the period shows
        // them joined by " - ".
        row.setEntry(entry("PAYMENT_FAILED", "2026-11-30T00:00:00Z"))
        assertEquals("Payment failed", row.statusView.text.toString())
        assertEquals(Color.parseColor("#FFC62828"), row.statusView.currentTextColor)
        assertTrue(row.periodView.text.toString(), row.periodView.text.contains(" - "))
        // 1250 shows with "12" as its whole part.
        assertTrue(row.priceView.text.contains("12"))

        // Without an end, the period stays empty.
        row.setEntry(entry("PAYMENT_COMPLETED", null))
        assertEquals(Color.parseColor("#FF2E7D32"), row.statusView.currentTextColor)
        assertEquals("", row.periodView.text.toString())

        // An unknown status shows no label and the default text colour.
        row.setEntry(entry("SOMETHING_NEW", null))
        assertEquals("", row.statusView.text.toString())
        assertEquals(Color.parseColor("#FF212121"), row.statusView.currentTextColor)
    }

    @Test
    fun aTaxiOrdersDetailsComeFromItsTaxiSectionAndFollowTheOrder() {
        // The details derive everything from this order LiveData; setting it is the only input the
        // test gives.
        val order = androidx.lifecycle.MutableLiveData<Order?>(null)
        val details = OrderDetailsLiveData(app, order)
        val seen = mutableListOf<Any?>()
        // observeForever keeps each derived value active without a lifecycle owner, and each
        // delivery is appended to seen, so the expected lists follow this order.
        listOf(details.departureLabel, details.viaStops, details.hotline, details.orderStatusText, details.hasBookingMessage)
            .forEach { it.observeForever { value -> seen.add(value) } }
        fun taxiOrder(status: String, message: String?) = Order(Order.Journey(listOf(TaxiSection(TaxiSection.TaxiData(
            TaxiRP("Central Station", 0L, listOf("Market", "Harbour"), "+49 30 1234", status, message))))))

        // observeForever may already have delivered the initial values, so seen is cleared before
        // each change.
        seen.clear()
        order.value = taxiOrder("IN_USE", "The driver is waiting at the main entrance.")
        // The via stops join with ", ", IN_USE reads as the taxi's words, and a non-empty message
        // sets hasBookingMessage.
        assertEquals(listOf("Central Station", "Market, Harbour", "+49 30 1234", "Taxi on its way", true), seen)
        seen.clear()
        // An empty message counts as no message, and ENDED reads "Ride completed".
        order.value = taxiOrder("ENDED", "")
        assertEquals(listOf("Central Station", "Market, Harbour", "+49 30 1234", "Ride completed", false), seen)
        // An order without a taxi section has no details.
        seen.clear()
        // A section that is not a TaxiSection gives null details and no message.
        order.value = Order(Order.Journey(listOf("walk")))
        assertEquals(listOf(null, null, null, null, false), seen)
    }
}
