/*
 * Drives BookingService end to end against BookingStandIn: offers, booking, usage operations and
 * their error payloads. It also covers the booking time text, the payment availability
 * continuation and IdNowViewModel's identity-check tokens. pointAtTheStandIn runs before each test
 * and writes BookingStandIn.url into MainConfig's BOOKING_URL before the service is built.
 * BookingStandIn.now is the clock the server side reads, so pinning it moves ride time without
 * waiting. The identity helpers drain the main looper while they wait, because the view model's
 * answers arrive through it.
 */
package app.core

import booking.BookingStandIn
import de.talnolor.app.MainConfig
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.ErrorDto
import de.talnolor.booking.viewmodel.IdNowViewModel
import de.talnolor.ticketing.UnavailablePaymentService
import de.talnolor.utils.Result
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Duration
import java.time.Instant
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MobilityBookingTest {
    private lateinit var service: BookingService

    @Before
    fun pointAtTheStandIn() {
        // init comes first because the next line writes through MainConfig.instance.
        MainConfig.init(RuntimeEnvironment.getApplication())
        MainConfig.instance.set("BOOKING_URL", BookingStandIn.url)
        // Reset before every test, so a clock pinned by an earlier test does not carry over.
        BookingStandIn.now = { Instant.now() }
        service = BookingService(RuntimeEnvironment.getApplication())
    }

    /**
     * An unchecked cast: a Failure throws ClassCastException right here, failing the test at the
     * call that went wrong.
     */
    private fun <T> Result<T>.data(): T = (this as Result.Success<T>).data

    /**
     * first throws if there is no "state" parameter, and !! throws if the parameter list is null.
     */
    private fun state(response: Result<OperationResponseDto>) = response.data().parameters!!.first { it.name == "state" }.value

    @Test
    fun aBikeIsBookedRiddenAndPricedByTheBookingServer() = runBlocking {
        val offers = service.getOffers("nextbike").data()
        val offer = offers.first { it.vehicleId == "bike-4711" }
        val properties = offer.properties as NextbikeOfferProperties
        // These are the numbers the 40-minute ride below is priced with: 100 per 1800 s interval,
        // after 900 s free.
        assertEquals(listOf("CLASSIC", 100, 1800, 900), listOf(properties.bikeType, properties.rentalRunningPrice,
            properties.rentalRunningIntervalInSec, properties.rentalFreeTimeInSec))

        val booking = service.book(offer.id).data()
        assertEquals(UsageState.NOT_USED, service.getUsage(booking.bookingId).data().state)
        // Once bike-4711 is booked, its offer is gone and only the other bike's offer is left.
        assertEquals(listOf("offer-bike-4712"), service.getOffers("nextbike").data().map { it.id })

        val start = Instant.now()
        // Pinning now to a fixed start makes the ride exactly as long as the next pin says.
        BookingStandIn.now = { start }
        assertEquals("IN_USE", state(service.sendOperation(booking.bookingId, "START_USAGE")))
        // 40 minutes: 15 free, then one started half hour at 1.00.
        BookingStandIn.now = { start + Duration.ofMinutes(40) }
        val ended = service.sendOperation(booking.bookingId, "END_USAGE").data()
        // 40 minutes minus 15 free leaves 25 minutes. That falls within one started 30-minute
        // interval, so the price is 1 × 100. It comes back as the string "100".
        assertEquals("100", ended.parameters!!.first { it.name == "price" }.value)

        val usage = service.getUsage(booking.bookingId).data() as DefaultUsageDto
        assertEquals(UsageState.USAGE_ENDED_AND_PRICE_AVAILABLE, usage.state)
        assertEquals(listOf("START_USAGE", "END_USAGE"), usage.operations!!.map { it.operation })
        assertEquals("bike-4711", usage.descriptor!!.payload!!.vehicleId)
        // The bike is free again.
        assertEquals(2, service.getOffers("nextbike").data().size)
    }

    @Test
    fun stepsTheUsageStateDoesNotAllowComeBackAsTheServersErrorPayload() = runBlocking {
        val booking = service.book("offer-bike-4712").data()
        // A Success here throws ClassCastException. The error may be null, hence the !! below.
        fun error(result: Result<*>) = ((result as Result.Failure).payload as BookingService.ErrorPayload).error

        // Ending a usage that never started is refused, and both the code and the message come
        // back.
        assertEquals(ErrorDto("OPERATION_NOT_ALLOWED", "END_USAGE is not allowed in state NOT_USED"),
            error(service.sendOperation(booking.bookingId, "END_USAGE")))
        // Booking a taken vehicle and booking an unknown offer give different codes.
        assertEquals("VEHICLE_NOT_AVAILABLE", error(service.book("offer-bike-4712"))!!.code)
        assertEquals("OFFER_NOT_FOUND", error(service.book("offer-bike-1"))!!.code)

        assertEquals("USAGE_CANCELED", state(service.sendOperation(booking.bookingId, "CANCEL")))
        assertEquals(UsageState.USAGE_CANCELED, service.getUsage(booking.bookingId).data().state)
        // After CANCEL, a usage cannot be started.
        assertEquals("OPERATION_NOT_ALLOWED", error(service.sendOperation(booking.bookingId, "START_USAGE"))!!.code)
    }

    @Test
    fun aBookingTimeShowsOnlyWithBothEnds() {
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val fragment = BookingTimeFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "time").commitNow()
        // Calendar months count from zero, so 11 is December. Milliseconds stay as getInstance
        // left them, which a minute-level text does not show.
        fun at(hour: Int, minute: Int) = Calendar.getInstance().apply { set(2026, 11, 16, hour, minute, 0) }.timeInMillis

        assertEquals("8:05 AM – 9:30 AM", fragment.bookingTime(at(8, 5), at(9, 30)))
        // A range with either end missing gives null, not half a text.
        assertNull(fragment.bookingTime(at(8, 5), null))
        assertNull(fragment.bookingTime(null, at(9, 30)))
    }

    @Test
    fun paymentIsNotAvailableUnlessTheTestSetsIt() = runBlocking {
        val payment = UnavailablePaymentService()
        val answers = ArrayList<Boolean>()
        TestPaymentAvailableContinuation({ answers.add(it) }, payment, "ticket-1").invoke()
        payment.available = true
        TestPaymentAvailableContinuation({ answers.add(it) }, payment, "ticket-1").invoke()
        // The first run sees the service's default false; the second sees the true set in between.
        assertEquals(listOf(false, true), answers)
    }

    /** Asks for an identity card check token as the booking screens do, waiting for the answer. */
    private fun token(model: IdNowViewModel): String? {
        val answers = ArrayList<String?>()
        model.checkIdentityCard(IdNowViewModel.IDENTITY_CARD_AUTO) { answers.add(it) }
        // A 10-second deadline. Each round sleeps 20 ms and drains the main looper, where the
        // answer is posted.
        val end = System.currentTimeMillis() + 10_000
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // single() fails on no answer and on more than one answer.
        return answers.single()
    }

    /** One round of the identity checks' poll loop (it waits 10 s between rounds). */
    private fun poll(model: IdNowViewModel) {
        // The 3-second timeout cuts the loop off during its first wait, so exactly one round runs.
        // withTimeoutOrNull returns null instead of throwing.
        runBlocking { withTimeoutOrNull(3_000) { model.updateLoopCheckIdentityCards() } }
        // Status values posted by the round are delivered once the looper is drained.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anIdentityCheckStaysUnverifiedUntilTheTestVerifiesIt() {
        val model = IdNowViewModel(RuntimeEnvironment.getApplication(), service)
        val first = token(model)!!
        poll(model)
        assertEquals("PENDING", model.statusIdentity.value)
        // Only the identity card was checked, so the driver's licence status is still unset.
        assertNull(model.statusDriversLicense.value)
        // An unfinished check keeps its token.
        assertEquals(first, token(model))

        // The status is changed on the server side, and the next poll picks it up.
        BookingStandIn.setCheckStatus(first, "SUCCESS")
        poll(model)
        assertEquals("SUCCESS", model.statusIdentity.value)
        // A finished check gives its token up: the next check starts anew.
        val second = token(model)!!
        assertNotEquals(first, second)
        assertTrue(second.startsWith("idnow-"))
    }
}
