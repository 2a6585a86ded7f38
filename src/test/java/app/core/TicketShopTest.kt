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

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun idle() = PlannerSteps.idle()

    private fun await(done: () -> Boolean) {
        PlannerSteps.await(done)
        assertTrue(done())
    }

    /** Plans North Gate – Airport at 08:00 in the trip planner and opens the first trip's tariff list from its details. */
    private fun openTariffList(): TariffListScreen {
        val details = PlannerSteps.openFirstConnection(activity,
            Location("North Gate", 1, GeoPoint(50_120_000, 8_650_000), remoteId = "1001"),
            Location("Airport", 1, GeoPoint(50_110_000, 8_720_000), remoteId = "2001"))
        details.TariffOverviewClickListener().onClick(null)
        idle()
        return activity.navigation.getCurrentScreen() as TariffListScreen
    }

    private fun rows(screen: TariffListScreen): List<TextView> {
        val rows = (screen.requireView() as ViewGroup).getChildAt(0) as ViewGroup
        return (0 until rows.childCount).map { rows.getChildAt(it) as TextView }
    }

    @Test
    fun anOfferOfTheTariffListOpensItsShopPageWhichAsksBeforeItIsLeft() {
        val list = openTariffList()
        assertEquals(listOf("Single ticket 4.20 EUR", "Day ticket 11.30 EUR"), rows(list).map { it.text.toString() })

        rows(list)[0].performClick()
        idle()
        val shop = activity.navigation.getCurrentScreen() as TicketWebFragment
        val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        val expected = "${HciStandIn.url}shop?offer=Single+ticket&zones=3&appType=android&lang=en&appVersion=$version&clientId=talnolor-android"
        assertEquals(expected, shop.url)
        assertEquals(expected, shadowOf(shop.webView!!).lastLoadedUrl)
        assertEquals("tarifflist", shop.shpContext)

        // The page's file input opens the system chooser; the file picked there goes back to the page.
        val picked = ArrayList<Array<Uri>?>()
        val chooser = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        assertTrue(shadowOf(shop.webView!!).webChromeClient!!.onShowFileChooser(shop.webView!!, ValueCallback { picked.add(it) }, chooser))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        val photo = Uri.parse("content://media/photo/1")
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(photo))
        assertEquals(listOf(photo), picked.single()!!.toList())

        // Back with no page history asks before leaving the shop; yes goes back to the list.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Leave the ticket shop?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.navigation.getCurrentScreen() is TariffListScreen)
    }

    @Test
    fun theFareSearchOfTheMenuShowsTheFaresFromTheStartPickedInTheHistory() {
        de.talnolor.data.history.History.getLocationHistory().put(Location("North Gate", 1, GeoPoint(50_120_000, 8_650_000), remoteId = "1001"))
        activity.navigation.navigateTo(de.talnolor.app.menu.NavigationActionProvider.getAction("tariffsearch")!!)
        val search = Robolectric.buildActivity(de.talnolor.android.TariffSearchActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup().get()
        idle()
        search.findViewById<TextView>(R.id.text_input_start).performClick()
        idle()
        // The start's search offers the history only.
        val locations = search.screenNavigation.getCurrentScreen() as LocationSearchFragment
        locations.inputField!!.setText("north")
        val list = locations.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list_location_results)
        val found = ArrayList<android.view.View>()
        await { list.layout(0, 0, 1080, 1920); list.findViewsWithText(found, "North Gate", android.view.View.FIND_VIEWS_WITH_TEXT); found.isNotEmpty() }
        var row = found[0]
        while (row.parent !== list) row = row.parent as android.view.View
        row.performClick()

        // North Gate lies in zone 2: the stand-in's fares for one zone, asked on a thread of their own.
        await { search.screenNavigation.getCurrentScreen() is TariffResultScreen }
        val rows = (search.screenNavigation.getCurrentScreen() as TariffResultScreen).tariffListView!!
        rows.layout(0, 0, 1080, 1920)
        assertEquals(listOf("1 zone", "Zones 2", "Single ticket 2.90 EUR", "Day ticket 7.80 EUR"),
            (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() })
    }
}
