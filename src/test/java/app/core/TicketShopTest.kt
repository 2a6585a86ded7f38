package app.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import hci.HciStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TicketShopTest {
    @get:Rule
    val server = HciStandInRule()

    /**
     * JUnit makes a new test instance for each test, so each test gets a freshly created, started
     * and resumed activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun idle() = PlannerSteps.idle()

    /**
     * Asserting after the wait makes a timeout fail here, instead of at a later cast with a less
     * clear error.
     */
    private fun await(done: () -> Boolean) {
        PlannerSteps.await(done)
        assertTrue(done())
    }

    /**
     * The fare test below expects North Gate in zone 2, and the shop addresses expect 3 zones for
     * this trip.
     */
    private val northGate = Location("North Gate", 1, GeoPoint(50_120_000, 8_650_000), remoteId = "1001")
    private val airport = Location("Airport", 1, GeoPoint(50_110_000, 8_720_000), remoteId = "2001")

    /**
     * The offer name is form-encoded, so "Single ticket" becomes "Single+ticket". The version code
     * is read from the package manager at run time, so the expected address does not depend on a
     * fixed build number.
     */
    private fun shopUrl(offer: String, zones: Int) = "${HciStandIn.url}shop?offer=$offer&zones=$zones&appType=android&lang=en" +
        "&appVersion=${activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode}&clientId=talnolor-android"

    /** Plans North Gate – Airport at 08:00 in the trip planner and opens the first trip's tariff list from its details. */
    private fun openTariffList(): TariffListScreen {
        val details = PlannerSteps.openFirstConnection(activity, northGate, airport)
        // The listener is an inner class of the details screen and is called directly with no
        // view.
        details.TariffOverviewClickListener().onClick(null)
        idle()
        // The cast fails the test if anything other than the tariff list is on top after the
        // click.
        return activity.navigation.getCurrentScreen() as TariffListScreen
    }

    private fun rows(screen: TariffListScreen): List<TextView> {
        // Assumes that the screen's root holds a single container whose children are all TextView
        // rows; any other layout throws here.
        val rows = (screen.requireView() as ViewGroup).getChildAt(0) as ViewGroup
        return (0 until rows.childCount).map { rows.getChildAt(it) as TextView }
    }

    @Test
    fun anOfferOfTheTariffListOpensItsShopPageWhichAsksBeforeItIsLeft() {
        val list = openTariffList()
        // Order matters: the first row is the one clicked below.
        assertEquals(listOf("Single ticket 4.20 EUR", "Day ticket 11.30 EUR"), rows(list).map { it.text.toString() })

        rows(list)[0].performClick()
        idle()
        val shop = activity.navigation.getCurrentScreen() as TicketWebFragment
        // Three zones matches the "3 zones" tariff row that the details screen shows for this
        // trip.
        val expected = shopUrl("Single+ticket", 3)
        assertEquals(expected, shop.url)
        // The shadow's last loaded URL shows that the web view was really told to load the
        // address, not just that the fragment stored it.
        assertEquals(expected, shadowOf(shop.webView!!).lastLoadedUrl)
        // The "tarifflist" context tells which screen opened the shop.
        assertEquals("tarifflist", shop.shpContext)

        // The page's file input opens the system chooser; the file picked there goes back to the page.
        val picked = ArrayList<Array<Uri>?>()
        // FileChooserParams is abstract, so this subclass describes what a page's file input would
        // ask for: one file, images only, no capture. Its intent is a GET_CONTENT request for
        // images.
        val chooser = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        // Returning true from onShowFileChooser means the client has taken the request and will
        // answer through the callback.
        assertTrue(shadowOf(shop.webView!!).webChromeClient!!.onShowFileChooser(shop.webView!!, ValueCallback { picked.add(it) }, chooser))
        // The shop must have launched the chooser for a result; a plain start would leave this
        // null.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        val photo = Uri.parse("content://media/photo/1")
        // receiveResult hands the result to the activity as if the chooser had returned the photo.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(photo))
        // single() also checks that the callback fired exactly once.
        assertEquals(listOf(photo), picked.single()!!.toList())

        // Back with no page history asks before leaving the shop; yes goes back to the list.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // The cast fails if the back press left the shop without a dialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Leave the ticket shop?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button is the "leave" answer.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.navigation.getCurrentScreen() is TariffListScreen)
    }

    @Test
    fun theTariffRowOfTheDetailsOpensItsOfferInTheShop() {
        val details = PlannerSteps.openFirstConnection(activity, northGate, airport)
        val list = details.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list_overview_tariff)
        // Without a real layout pass the RecyclerView has no children; laying it out at a
        // phone-sized frame makes it bind its first rows.
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0) as TextView
        // The details' tariff row shows only the zone count; the offer it opens is asserted
        // through the address below.
        assertEquals("3 zones", row.text.toString())
        row.performClick()
        idle()
        assertEquals(shopUrl("Single+ticket", 3), (activity.navigation.getCurrentScreen() as TicketWebFragment).url)
    }

    /** Opens the menu's fare search, picks the start named [name] in its history search for [query] and gives the fares' rows. */
    private fun fares(query: String, name: String): List<String> {
        // getAction returns null for an unknown name; the `!!` turns that into a test failure.
        activity.navigation.navigateTo(de.talnolor.app.menu.NavigationActionProvider.getAction("tariffsearch")!!)
        // The menu action only starts an intent; Robolectric does not run it, so the test builds
        // the fare search activity from that started intent.
        val search = Robolectric.buildActivity(de.talnolor.android.TariffSearchActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup().get()
        idle()
        search.findViewById<TextView>(R.id.text_input_start).performClick()
        idle()
        // The start's search offers the history only.
        val locations = search.screenNavigation.getCurrentScreen() as LocationSearchFragment
        val list = locations.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list_location_results)
        // Before anything is typed it lists the history's places, and no current position.
        fun shown() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(android.R.id.text1).text.toString() }
        // The history loads asynchronously, so each poll lays the list out again before reading
        // its rows.
        await { list.layout(0, 0, 1080, 1920); name in shown() }
        assertFalse("Current position" in shown())
        locations.inputField!!.setText(query)
        val found = ArrayList<android.view.View>()
        // findViewsWithText matches the text without regard to case and also matches part of a
        // longer text.
        await { list.layout(0, 0, 1080, 1920); list.findViewsWithText(found, name, android.view.View.FIND_VIEWS_WITH_TEXT); found.isNotEmpty() }
        var row = found[0]
        // The match can be a nested TextView; climbing to the list's direct child reaches the row
        // item that takes the click.
        while (row.parent !== list) row = row.parent as android.view.View
        row.performClick()
        // The stand-in's fares for the stop's zone, asked on a thread of their own.
        await { search.screenNavigation.getCurrentScreen() is TariffResultScreen }
        // The `!!` fails if the result screen has no list view yet.
        val rows = (search.screenNavigation.getCurrentScreen() as TariffResultScreen).tariffListView!!
        rows.layout(0, 0, 1080, 1920)
        return (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun theFareSearchOfTheMenuShowsTheFaresFromTheStopsOfThePlannersSearches() {
        // Two searches in the trip planner put their stops into the location history.
        PlannerSteps.openFirstConnection(activity, northGate, airport)
        // The second plan adds Central Station and Stadium to the history, so two different stops
        // can be searched.
        PlannerSteps.openFirstConnection(activity, Location("Central Station", 1, GeoPoint(50_100_000, 8_650_000), remoteId = "1003"),
            Location("Stadium", 1, GeoPoint(50_100_000, 8_690_000), remoteId = "3002"))
        // North Gate lies in zone 2, Central Station in zone 1: one zone's fares each.
        assertEquals(listOf("1 zone", "Zones 2", "Single ticket 2.90 EUR", "Day ticket 7.80 EUR"), fares("north", "North Gate"))
        assertEquals(listOf("1 zone", "Zones 1", "Single ticket 2.90 EUR", "Day ticket 7.80 EUR"), fares("central", "Central Station"))
    }
}
