package app.core

import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.TrainSearch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrainSearchTest {
    @get:Rule
    val server = HciStandInRule()

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Runs only the main-looper tasks that are already due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Sleeping lets background requests progress, and idling then delivers their results on
        // the main thread.
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    private fun search(input: String): TrainSearchScreen {
        // Lets the activity's start-up work settle before navigating.
        idle()
        activity.navigation.navigateTo(TrainSearch)
        idle()
        val screen = activity.navigation.getCurrentScreen() as TrainSearchScreen
        screen.requireView().findViewById<EditText>(R.id.input_trainsearch).setText(input)
        screen.requireView().findViewById<TextView>(R.id.button_search).performClick()
        await { screen.matches.value != null || screen.errorMessage.value != null }
        return screen
    }

    private fun rows(screen: TrainSearchScreen): List<TextView> {
        // Rows live in the third child of the LinearLayout inside the ScrollView; a layout change
        // breaks these casts.
        val results = ((screen.requireView() as ScrollView).getChildAt(0) as LinearLayout).getChildAt(2) as LinearLayout
        return (0 until results.childCount).map { results.getChildAt(it) as TextView }
    }

    @Test
    fun aTrainFoundByItsLineOpensItsDetailsWithAllStops() {
        // A lower-case query with a space still finds line S3.
        val screen = search("s 3")

        assertEquals("Train search", activity.title)
        val rows = rows(screen)
        // The five matches cover both directions, so either end stop can lead a row.
        assertEquals(5, rows.size)
        assertTrue(rows.all { it.text.startsWith("S3 West End ") || it.text.startsWith("S3 Stadium ") })

        rows[0].performClick()
        idle()
        val details = activity.navigation.getCurrentScreen() as JourneyDetailsScreen
        // The match names the first and last stop; the details the server sends have all three.
        await { details.journey?.stops?.size == 3 }
        assertEquals("S3", activity.title)
        val stops = details.journey!!.stops.map { it.location.name }
        // Either direction is accepted, because which match comes first is not fixed.
        assertTrue(stops == listOf("West End", "Central Station", "Stadium") || stops == listOf("Stadium", "Central Station", "West End"))
    }

    @Test
    fun aJourneysDetailsShowEachStopWithItsTime() {
        val screen = search("T1")
        for (index in 0..1) {
            // A match names its first and last stop with their times: "T1 North Gate 12:10 – Harbour 12:23".
            val (from, leaves, to, arrives) = Regex("T1 (.+) (\\S+) – (.+) (\\S+)").find(rows(screen)[index].also { it.performClick() }.text)!!.destructured
            idle()
            val details = activity.navigation.getCurrentScreen() as JourneyDetailsScreen
            // The row names only the two ends, while the loaded journey has five stops.
            await { details.journey?.stops?.size == 5 }
            val stops = ((details.requireView() as ScrollView).getChildAt(0) as LinearLayout).getChildAt(2) as TextView
            val lines = stops.text.lines()
            // Each line is a time, two spaces, then the stop name; the first and last lines must
            // match the row's ends.
            assertEquals(listOf("$leaves  $from", "$arrives  $to"), listOf(lines.first(), lines.last()))
            assertTrue(lines.all { it.matches(Regex("\\d\\d:\\d\\d  .+")) })
            // Going back returns to the results, so the next index can be clicked.
            activity.navigation.goBack()
            idle()
        }
    }

    @Test
    fun aLineTheTimetableLacksFindsNothing() {
        val screen = search("X9")

        // An unknown line yields a single row with the message, not an empty list.
        assertEquals(listOf("No train found"), rows(screen).map { it.text.toString() })
    }
}
