package app.core

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.PlannerSteps.await
import app.core.PlannerSteps.idle
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.Events
import de.talnolor.app.menu.navigationactions.OnTime
import de.talnolor.home.view.HomeModuleConnectionRequestView
import de.talnolor.reviews.view.SmartReviewView
import mapengine.StandInMapComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home screen's jobs from the app's start: its request form, its map button, a recreation, the rating prompt, titles. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenJobsTest {
    @get:Rule
    val server = HciStandInRule()

    @get:Rule
    val midday = MiddayRule()

    private fun start(link: String? = null): MainActivity = Robolectric.buildActivity(MainActivity::class.java,
        link?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }).setup().get().also { idle() }

    /** The planner's form in the home screen's request module. */
    private fun form(activity: MainActivity) = (activity.navigation.getCurrentScreen() as HomeScreenFragment).adapter
        .moduleViews.filterIsInstance<HomeModuleConnectionRequestView>().single().screen!!.requireView()

    /** Taps the form's [field], types [typed] in the location search and picks the row [name]. */
    private fun pick(activity: MainActivity, field: Int, typed: String, name: String) {
        form(activity).findViewById<View>(field).performClick()
        idle()
        val search = activity.navigation.getCurrentScreen() as LocationSearchFragment
        search.inputField!!.setText(typed)
        val list = search.requireView().findViewById<RecyclerView>(R.id.list_location_results)
        val found = ArrayList<View>()
        await { list.layout(0, 0, 1080, 1920); list.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT); found.isNotEmpty() }
        var row = found[0]
        while (row.parent !== list) row = row.parent as View
        row.performClick()
        idle()
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun theHomeFormKeepsItsPicksAndSearchesThem() {
        val activity = start()
        pick(activity, R.id.text_input_start, "univ", "University")
        pick(activity, R.id.text_input_target, "harb", "Harbour")
        assertEquals("University", text(form(activity), R.id.text_input_start))
        assertEquals("Harbour", text(form(activity), R.id.text_input_target))
        form(activity).findViewById<View>(R.id.button_search).performClick()
        idle()
        val overview = activity.navigation.getCurrentScreen() as ConnectionOverviewFragment
        await { overview.viewModel.loading.value == false }
        val list = overview.requireView().findViewById<RecyclerView>(R.id.list_connection)
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        assertTrue((list.getChildAt(0) as TextView).text.matches(Regex("\\d\\d:\\d\\d University – \\d\\d:\\d\\d Harbour")))
    }

    @Test
    fun openMapAndTheMapLinkOpenTheLiveMapWithItsVehicles() {
        val activity = start()
        activity.findViewById<Button>(R.id.home_module_map_open).performClick()
        idle()
        val screen = activity.navigation.getCurrentScreen() as LiveMapScreen
        await { (screen.mapComponent as StandInMapComponent).markers.isNotEmpty() }
        assertTrue((screen.mapComponent as StandInMapComponent).markers.isNotEmpty())
        assertTrue(start("talnolor://map").navigation.getCurrentScreen() is LiveMapScreen)
    }

    @Test
    fun aRecreatedActivityKeepsTheHomeScreen() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        controller.recreate()
        idle()
        assertTrue(controller.get().navigation.getCurrentScreen() is HomeScreenFragment)
        assertEquals("Trip planner", controller.get().title)
    }

    @Test
    fun theRatingPromptShowsOnceDueAndYesAsksForARating() {
        SmartReviewSupport.instance.storeAvailable = true
        try {
            // Four starts, the first a week ago; the fifth shows the prompt.
            repeat(4) { start().finish() }
            SmartReviewTrigger.open(RuntimeEnvironment.getApplication()).database!!
                .execSQL("UPDATE smart_review SET first_launch = ?", arrayOf(System.currentTimeMillis() - 7 * 86_400_000L))
            val prompt = form(start()).findViewById<SmartReviewView>(R.id.view_smartreview)
            assertEquals(View.VISIBLE, prompt.visibility)
            val buttons = prompt.touchables.filterIsInstance<Button>()
            assertEquals(listOf("Do you enjoy using this app?", "Not really", "Yes"),
                listOf((prompt.getChildAt(0) as TextView).text.toString()) + buttons.map { it.text.toString() })
            buttons[1].performClick()
            assertEquals("Would you rate it in the app store?", (prompt.getChildAt(0) as TextView).text.toString())
        } finally {
            SmartReviewSupport.instance.storeAvailable = false
        }
    }

    @Test
    fun theDrawersScreensShowTheirOwnTitles() {
        val activity = start()
        activity.navigation.navigateTo(OnTime)
        idle()
        assertEquals("On time", activity.title)
        activity.navigation.navigateTo(Events)
        idle()
        assertEquals("Events", activity.title)
        activity.findViewById<View>(R.id.button_events_map).performClick()
        idle()
        assertTrue(activity.navigation.getCurrentScreen() is MapFragment)
        assertEquals("Events", activity.title)
        activity.navigation.navigateTo(de.talnolor.app.menu.NavigationActionProvider.getAction("tariffsearch")!!)
        val fares = Robolectric.buildActivity(de.talnolor.android.TariffSearchActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup().get()
        idle()
        assertEquals("Fares", fares.title)
    }
}
