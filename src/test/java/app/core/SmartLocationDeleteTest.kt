/*
 * Checks that deleting a place from the take-me-there bar on the planner asks for confirmation
 * first. The feature is switched on in mode 2, and two quick-access places are stored, one of them
 * built with false as its third argument. After a long press, the dialog's negative button keeps
 * both places, while the positive button removes the place from the history and from the bar.
 * restore runs after each test and resets both config keys and empties the quick-access history,
 * so later tests start from those values.
 */
package app.core

import android.content.DialogInterface
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.takemethere.view.TakeMeThereView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SmartLocationDeleteTest {
    @get:Rule
    val server = HciStandInRule()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private val home = SmartLocation(Location("North Gate", 1, GeoPoint(50_120_000, 8_650_000), remoteId = "1001"), "HOME")
    /**
     * Built with false, and the test expects this place never to appear in the bar.
     */
    private val offBar = SmartLocation(Location("Airport", 1, GeoPoint(50_110_000, 8_720_000), remoteId = "2001"), "WORK", false)

    @After
    fun restore() {
        MainConfig.instance.set("TAKEMETHERE_ENABLED", "false")
        MainConfig.instance.set("TAKEMETHERE_MODE", "1")
        // Each stored item is removed by its data.
        History.getQuickAccessLocationHistory().all().forEach { History.getQuickAccessLocationHistory().remove(it.getData()) }
    }

    /**
     * Expects every child of the bar to be a Button, and the cast fails otherwise.
     */
    private fun buttons(bar: TakeMeThereView) = (0 until bar.childCount).map { bar.getChildAt(it) as Button }

    @Test
    fun deletingAPlaceOfTheTakeMeThereBarAsksFirst() {
        MainConfig.instance.set("TAKEMETHERE_ENABLED", "true")
        MainConfig.instance.set("TAKEMETHERE_MODE", "2")
        History.getQuickAccessLocationHistory().put(offBar)
        History.getQuickAccessLocationHistory().put(home)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val planner = PlannerSteps.openPlanner(activity)
        val bar = planner.requireView().findViewById<TakeMeThereView>(R.id.list_take_me_there)
        // Only the quick-access places show in the bar.
        assertEquals(listOf("North Gate"), buttons(bar).map { it.text.toString() })

        // Held long and cancelled: the place stays.
        buttons(bar)[0].performLongClick()
        // The latest dialog is the one the long press just opened.
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Delete North Gate from your places?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling lets work posted to the main looper run before the history and bar are read.
        idle()
        // Both stored places survive the cancel.
        assertEquals(2, History.getQuickAccessLocationHistory().items.size)
        assertEquals(listOf("North Gate"), buttons(bar).map { it.text.toString() })

        // Held long and confirmed: the place is gone from the kept places and the bar.
        buttons(bar)[0].performLongClick()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Only the place with iconKey WORK is left.
        assertEquals(listOf("WORK"), History.getQuickAccessLocationHistory().items.map { it.getData().iconKey })
        // The bar is now empty, because the remaining place is the one built with false.
        assertEquals(emptyList<String>(), buttons(bar).map { it.text.toString() })
    }
}
