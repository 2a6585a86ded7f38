/*
 * Starts MainActivity with VIEW intents whose links name a host and query parameters, then checks
 * which screen and navigation action result and what they load. HciStandInRule runs as a JUnit
 * rule around each test and answers the screens' requests. idle runs queued main-looper work;
 * await polls a condition and idles the looper between polls so results from background work get
 * delivered. InterAppUriHandler is also called directly on the running activity to see which links
 * it accepts and which it refuses.
 */
package app.core

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.TrainSearch
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    @get:Rule
    val server = HciStandInRule()

    /**
     * Runs everything queued on the main looper so posted UI work is done before the next
     * assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the app with a VIEW intent of [link], as the manifest's filter hands it to the launcher activity. */
    private fun start(link: String): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get().also { idle() }

    /**
     * Polls every 20 ms for at most 10 000 ms; on timeout it returns without failing and leaves
     * the next assertion to report the problem.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    private fun rows(screen: TrainSearchScreen): List<String> {
        // Reads the screen's layout by position: the scroll view's only child, then that child's
        // third child, which holds one TextView per result, so a change in the screen's view order
        // breaks this helper.
        val results = ((screen.requireView() as ScrollView).getChildAt(0) as LinearLayout).getChildAt(2) as LinearLayout
        return (0 until results.childCount).map { (results.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun aTrainSearchLinkOpensTheTrainSearchWithItsInputSearched() {
        val activity = start("talnolor://trainsearch?input=T1&time=0800")

        val screen = activity.navigation.getCurrentScreen() as TrainSearchScreen
        assertSame(TrainSearch, activity.navigation.currentAction())
        assertEquals("T1", screen.requireView().findViewById<EditText>(R.id.input_trainsearch).text.toString())
        // The search finishes asynchronously, and matches stays null until its result has arrived.
        await { screen.matches.value != null }
        assertEquals(listOf("T1 North Gate 08:00 – Harbour 08:13", "T1 Harbour 08:00 – North Gate 08:13",
            "T1 North Gate 08:10 – Harbour 08:23", "T1 Harbour 08:10 – North Gate 08:23", "T1 North Gate 08:20 – Harbour 08:33"),
            rows(screen))
    }

    @Test
    fun aQueryLinkSearchesItsRequestInThePlanner() {
        val activity = start("talnolor://query?start=North%20Gate&target=Airport&time=0800")

        await { activity.navigation.getCurrentScreen() is ConnectionOverviewFragment }
        val overview = activity.navigation.getCurrentScreen() as ConnectionOverviewFragment
        // Waits until loading ends, since requestParams is read only after the search has run.
        await { overview.viewModel.loading.value == false }
        val found = overview.viewModel.requestParams.value!!
        assertEquals("North Gate", found.start!!.name)
        assertEquals("Airport", found.target!!.name)
        assertSame(ConnectionSearch, activity.navigation.currentAction())

        // A date or time that can't be read is ignored: the link still searches, from now.
        val second = start("talnolor://query?start=North%20Gate&target=Airport&date=20241345&time=8x00")
        await { second.navigation.getCurrentScreen() is ConnectionOverviewFragment }
        assertEquals("Airport", (second.navigation.getCurrentScreen() as ConnectionOverviewFragment).viewModel.requestParams.value!!.target!!.name)
    }

    @Test
    fun linksByHostOpenTheirScreenAndAnUnknownOneNothing() {
        val activity = start("talnolor://menu?site=planner")
        assertTrue(activity.navigation.getCurrentScreen() is ConnectionRequestScreen)
        // parse returns whether the link opened anything; idle runs the resulting navigation
        // before the screen is checked.
        fun parse(link: String) = InterAppUriHandler(activity, activity.navigation, Uri.parse(link)).parse().also { idle() }

        // The entry already shown is not run again; an unknown site or host, opens nothing.
        val planner = activity.navigation.getCurrentScreen()
        // The planner is already shown, so the same link is not run again and returns false.
        assertFalse(parse("talnolor://menu?site=planner"))
        assertFalse(parse("talnolor://menu?site=nowhere"))
        assertFalse(parse("talnolor://elsewhere?site=planner"))
        // A query link with only a method parameter opens nothing.
        assertFalse(parse("talnolor://query?method=recon"))
        assertSame(planner, activity.navigation.getCurrentScreen())

        // stboard opens the board of its station, loaded.
        assertTrue(parse("talnolor://stboard?station=Central%20Station&time=0800"))
        val board = activity.navigation.getCurrentScreen() as StationTableFragment
        // The board loads asynchronously; groups are read only once loadingState reports SUCCESS.
        await { board.viewModel.loadingState.value == LoadingState.SUCCESS }
        assertEquals("S3 → Stadium", board.viewModel.groups.value!![0].title)

        // eos opens the menu entry its screen names.
        assertTrue(parse("talnolor://eos?screen=trainsearch"))
        // The screen parameter picks the menu entry, here the train search.
        assertTrue(activity.navigation.getCurrentScreen() is TrainSearchScreen)
    }
}
