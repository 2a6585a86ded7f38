/*
 * Tests three paths into a trip request. The first is the planner's options screen: a number
 * picker, a check box and the enable switch write into the planner's request params, which survive
 * a JSON round trip. The second is CurrentLocationHandler: with a GPS fix near a stop, it gives
 * that stop when LOCATION_REVERSE_LOOKUP_USE_HCI is true and the position itself when the setting
 * is false. The third is CurrentPositionResolver: its wait dialog can be cancelled, and a service
 * error shows an alert dialog. Location permissions are granted first, and the changed config
 * value is put back after each test.
 */
package app.core

import android.Manifest
import android.app.ProgressDialog
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.utils.CurrentPositionResolver
import org.junit.After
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
class RequestOptionsAndPositionTest {
    @get:Rule
    val server = HciStandInRule()

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Unlike the other awaits, this one does not fail on timeout; the assertions that follow catch
     * a missing result.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * MainConfig is shared by all tests, so the value the position test switches off is turned
     * back on after each test.
     */
    @After
    fun restore() = MainConfig.instance.set("LOCATION_REVERSE_LOOKUP_USE_HCI", "true")

    /**
     * Both permissions are granted up front, so resolving does not stop to ask for them.
     */
    private fun grant() =
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    @Test
    fun theOptionsOfThePlannerGoIntoItsRequest() {
        activity.navigation.navigateTo(de.talnolor.app.menu.navigationactions.ConnectionSearch)
        shadowOf(Looper.getMainLooper()).idle()
        val planner = activity.navigation.getCurrentScreen() as de.talnolor.ui.planner.screen.ConnectionRequestScreen
        assertTrue(shadowOf(activity).clickMenuItem(R.string.haf_options))
        shadowOf(Looper.getMainLooper()).idle()
        val options = activity.navigation.getCurrentScreen() as OptionsFragment
        assertEquals("Options", activity.title)
        // Row 0 is the number option and row 1 the yes/no check box.
        val list = options.requireView().findViewById<android.widget.LinearLayout>(R.id.list_request_options)

        // The number line opens a picker from 0 to 5; the number picked goes into the request.
        list.getChildAt(0).performClick()
        assertTrue(list.getChildAt(0).isSelected)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("Most changes", dialog.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // The picker is looked up under either custom view id, whichever one the dialog placed it
        // in.
        val picker = dialog.findViewById<android.widget.NumberPicker>(android.R.id.custom)
            ?: (dialog.findViewById<android.view.ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as android.widget.NumberPicker)
        assertEquals(5, picker.maxValue)
        assertEquals(0, picker.value)
        picker.value = 2
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val request = { planner.viewModel.requestParams.value!! }
        assertEquals(2, request().findValue(OptionsFragment.KEY_MAX_CHANGES, true))
        // The row shows the picked number as its value.
        assertEquals("2", list.getChildAt(0).findViewById<android.widget.TextView>(R.id.text_option_value).text.toString())

        // The yes/no line and the switch.
        (list.getChildAt(1) as android.widget.CheckBox).performClick()
        assertEquals(true, request().findValue(OptionsFragment.KEY_BIKE, true))
        options.requireView().findViewById<android.view.View>(R.id.switch_options_enabled).performClick()
        // The options stay set while the request is marked as having them disabled.
        assertTrue(request().optionsDisabled)
        // The options travel with the request as it is stored and read back.
        val copy = ConnectionRequest.fromJson(request().toJson(0)) as ConnectionRequestParams
        assertEquals(2, copy.findValue(OptionsFragment.KEY_MAX_CHANGES, true))
    }

    @Test
    fun thePositionIsLookedUpAsTheNearestStopOrKeptAsItIs() {
        grant()
        // A fix a few metres from Central Station (50.1, 8.65).
        shadowOf(activity.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            android.location.Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 50.1003; longitude = 8.6502; accuracy = 10f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        val found = mutableListOf<Pair<Location?, Int>>()
        // The last argument comes back unchanged as the second value given to the callback.
        CurrentLocationHandler(activity, { location, id -> found.add(location to id) }, 7).requestLocation()
        await { found.isNotEmpty() }
        assertEquals("Central Station", found.single().first!!.name)
        assertEquals(7, found.single().second)

        // Without the HCI lookup the position itself is the place.
        MainConfig.instance.set("LOCATION_REVERSE_LOOKUP_USE_HCI", "false")
        found.clear()
        CurrentLocationHandler(activity, { location, id -> found.add(location to id) }, 8).requestLocation()
        await { found.isNotEmpty() }
        assertEquals("Current position", found.single().first!!.name)
        // Without the lookup, the place is named Current position and has type 98 instead of being
        // a stop.
        assertEquals(98, found.single().first!!.type)
    }

    @Test
    fun theWaitForAFixIsCancelableAndAFailedSearchExplainsItself() {
        grant()
        val answers = mutableListOf<String>()
        val resolver = CurrentPositionResolver(activity, null, null, object : CurrentPositionResolver.ResultHandler {
            override fun onPositionResolved(place: Location, tag: Any?) { answers.add("resolved") }
            override fun onResultError(error: String, exception: Throwable?) { answers.add("error") }
            override fun onCanceled() { answers.add("canceled") }
            override fun onPermissionRequest() { answers.add("permission") }
        }, 0).setShowWaitDialog(true)
        // Resolving runs on its own thread; the test waits until that thread has created the
        // progress dialog.
        resolver.startOnNewThread()
        await { resolver.progressDialog != null }
        val wait = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(wait.isShowing)
        assertEquals("Finding your position…", shadowOf(wait).message.toString())

        // Cancelling the dialog calls only onCanceled, marks the resolver as cancelled and closes
        // the dialog.
        wait.cancel()
        await { answers.isNotEmpty() }
        assertEquals(listOf("canceled"), answers)
        assertTrue(resolver.isCancelled)
        assertFalse(wait.isShowing)

        // Unresolved with a service error: the location service dialog.
        resolver.serviceError = true
        // Runs the task on the test thread; with serviceError set, it ends in the location service
        // alert dialog.
        PositionResolverTask(resolver, 1).run()
        val error = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(error.isShowing)
    }
}
