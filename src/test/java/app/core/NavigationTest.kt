/*
 * Walks MainActivity's navigation the way a user would. The home button opens the drawer, a drawer
 * row opens the planner, back returns home, and a second back finishes the activity. A second test
 * opens the home-screen editor from its menu action. The main looper is drained between steps, and
 * the drawer's slide is driven by hand so isDrawerOpen reflects a finished slide. After each move,
 * the visible option titles show which screen's actions are in the menu.
 */
package app.core

import android.os.Looper
import android.view.Menu
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the drawer's slide run to its end. */
    private fun slide(drawer: DrawerLayout) = repeat(40) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        drawer.computeScroll()
    }

    /**
     * Hidden items are dropped, so only what the user sees is compared, in menu order.
     */
    private fun titles(menu: Menu) = (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.title.toString() }

    @Test
    fun theDrawerOpensThePlannerAndBackLeadsHomeThenOut() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Drained once, so the home screen is current before it is read.
        idle()
        // Kept so that assertSame can prove back returns to this same instance.
        val home = activity.navigation.getCurrentScreen()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)

        // The button left of the title opens the drawer, which lists the entries whose screens are in the build: planner, push alerts, train search, departures, live map, tickets, fares, campaigns, events, news, notification history.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home))
        slide(drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        val list = activity.findViewById<RecyclerView>(R.id.drawer_list)
        assertEquals(11, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0) as DrawerItemViewHolder
        assertEquals("Trip planner", row.titleView!!.text.toString())

        row.itemView.performClick()
        slide(drawer)
        // Choosing a row closes the drawer as well as opening the screen.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        val planner = activity.navigation.getCurrentScreen()
        assertTrue(planner is ConnectionRequestScreen)
        assertEquals("Trip planner", activity.title)
        val view = planner!!.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.connection_request_header).visibility)
        // isShown also requires every parent to be visible, not just the view itself.
        assertTrue(view.findViewById<View>(R.id.drag_and_drop_container).isShown)
        // The menu shows the actions of the screen on top only.
        assertEquals(listOf("Options", "Profiles", "Clear input"), titles(shadowOf(activity).optionsMenu))

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertSame(home, activity.navigation.getCurrentScreen())
        assertEquals("Trip planner", activity.title)
        // Back on home, the edit action comes first, followed by the same three actions as on the
        // planner.
        assertEquals(listOf("Edit home screen", "Options", "Profiles", "Clear input"), titles(shadowOf(activity).optionsMenu))

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // With home on top, back leaves the activity instead of navigating.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theHomeScreensEditActionOpensTheEditor() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()

        // A simple menu action's id is its title resource.
        assertTrue(shadowOf(activity).clickMenuItem(de.talnolor.spf.R.string.haf_action_edit_home_screen))
        idle()

        // The editor becomes the current screen, and the title follows it.
        assertTrue(activity.navigation.getCurrentScreen() is HomeModuleEditor)
        assertEquals("Edit home screen", activity.title)
    }
}
