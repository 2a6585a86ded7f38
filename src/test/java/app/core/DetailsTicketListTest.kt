/*
 * Builds a one-section connection whose tariff holds one offer with one product, opens
 * ConnectionDetailsScreen for it and checks the ticket list. The connection is handed to the
 * screen through ConnectionHolder and the request parameters through its arguments bundle, both
 * before the screen is pushed. Tapping the single row must open TicketWebFragment at the offer's
 * shop link.
 */
package app.core

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.putRequestParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The details screen lists its trip's tickets by ChangeObserver's details kind. */
@RunWith(RobolectricTestRunner::class)
class DetailsTicketListTest {
    @get:Rule
    val server = HciStandInRule()

    /**
     * Built when the test instance is created, so each test method starts with its own activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theDetailsListTheTripsTicketsAndATicketOpensItsShopPage() {
        val from = Location("Alpha", 1, GeoPoint(50_000_000, 8_000_000), remoteId = "A")
        val to = Location("Beta", 1, GeoPoint(50_100_000, 8_100_000), remoteId = "B")
        val stops = listOf(Stop(from, departureTime = 1000), Stop(to, arrivalTime = 1100))
        // The same empty reference serves the section and the offer.
        val noSection = TariffInfo.SectionReference(null, -1)
        val shop = TariffLink(TariffLink.Reference(TariffType.TARIFF_WITH_WEB, "https://shop.example/day"))
        val product = TariffProduct("Adult", null, "11.30 EUR", null, TariffLink(null), true, null, null)
        // Only this offer is expected as a row; its product does not get a row of its own.
        val offer = TariffInfo.Offer("Day ticket", "Day ticket", "11.30 EUR", null, shop, noSection, listOf(product), emptyList())
        val tariff = TariffInfo("2 zones", listOf(TariffInfo.Section("Zones 1, 2", null, null, emptyList(), noSection, listOf(offer))),
            null, null, null, null, emptyList(), true, "stand-in", null)
        val connection = Connection(listOf(PublicSection(Journey("RE 1", stops), stops)), ClockTime(24 * 60), "recon-1", tariff)

        // Lets the activity's startup work finish before the details screen is built and pushed.
        idle()
        val args = Bundle()
        args.putRequestParams("de.talnolor.arguments.details.requestParams", ConnectionRequestParams(from, to, null))
        val details = ConnectionDetailsScreen()
        details.arguments = args
        // The connection is set on the holder obtained for this screen before the push, so the
        // screen can find it once its view is created.
        ConnectionHolder.obtain(activity, details).setConnection(connection, null)
        activity.navigation.push(details, null, 7)
        idle()

        val tickets = details.requireView().findViewById<RecyclerView>(R.id.list_details_tariffs)
        // Measure and layout by hand make the RecyclerView create its rows.
        tickets.measure(1080, 1920)
        tickets.layout(0, 0, 1080, 1920)
        val rows = (0 until tickets.childCount).map { tickets.getChildAt(it) as TextView }
        // A row shows the offer's name and price joined by a space.
        assertEquals(listOf("Day ticket 11.30 EUR"), rows.map { it.text.toString() })

        rows[0].performClick()
        idle()
        val page = activity.navigation.getCurrentScreen() as TicketWebFragment
        // The page is tagged with the context in which it was opened; the URL is checked only by
        // prefix, so anything appended after the offer's link still passes.
        assertEquals("tariff-pressed", page.shpContext)
        assertTrue(page.url!!.startsWith("https://shop.example/day"))
    }
}
