package app.core

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.data.Location
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import org.robolectric.Shadows.shadowOf

/** The steps the tests take through the trip planner from the app's start. */
object PlannerSteps {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits up to ten seconds for [done], letting the stand-ins answer and the main looper run. */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    /** Opens the trip planner from its menu entry and gives its screen. */
    fun openPlanner(activity: MainActivity): ConnectionRequestScreen {
        idle()
        activity.navigation.navigateTo(ConnectionSearch)
        idle()
        return activity.navigation.getCurrentScreen() as ConnectionRequestScreen
    }

    /** Searches [from] → [to], departing at 08:00 on [day], from the planner's menu entry and gives the overview, loaded. */
    fun searchOverview(activity: MainActivity, from: Location, to: Location, day: ClockTime = ClockTime()): ConnectionOverviewFragment {
        val request = openPlanner(activity)
        request.viewModel.requestParams.update {
            it.start = from; it.target = to; it.date = day.withTime(800); it.isDeparture = true
        }
        request.requireView().findViewById<View>(R.id.button_search).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        val overview = activity.navigation.getCurrentScreen() as ConnectionOverviewFragment
        await { overview.viewModel.loading.value == false }
        return overview
    }

    /** Searches [from] → [to] as [searchOverview] does and opens the first connection's details. */
    fun openFirstConnection(activity: MainActivity, from: Location, to: Location, day: ClockTime = ClockTime()): ConnectionDetailsScreen {
        val overview = searchOverview(activity, from, to, day)
        val list = overview.requireView().findViewById<RecyclerView>(R.id.list_connection)
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).performClick()
        idle()
        return activity.navigation.getCurrentScreen() as ConnectionDetailsScreen
    }
}
