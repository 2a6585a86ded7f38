/*
 * Opens MainActivity, clicks the home screen's edit button, and expects the navigation's current
 * screen to become HomeModuleEditor once the main looper has run.
 */
package app.core

import android.os.Looper
import android.view.View
import de.talnolor.android.R
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home screen's edit button (WalkClickListener kind 2) opens the module editor. */
@RunWith(RobolectricTestRunner::class)
class WalkClickListenerTest {
    @get:Rule
    val server = HciStandInRule()

    @Test
    fun theHomeScreensEditButtonOpensTheModuleEditor() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val home = activity.navigation.getCurrentScreen() as HomeScreenFragment
        val edit = home.requireView().findViewById<View>(R.id.view_home_module_edit_home_screen)
        // performClick returns true only when a click listener is attached, so this also checks
        // that one was set.
        assertTrue(edit.performClick())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.navigation.getCurrentScreen() is HomeModuleEditor)
    }
}
