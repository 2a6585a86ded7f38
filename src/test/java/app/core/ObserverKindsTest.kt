package app.core

import android.os.Looper
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import mapengine.StandInMapComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The screens' reactions of ObserverDispatch's kinds other than the home modules (kind 2, HomeModulesTest). */
@RunWith(RobolectricTestRunner::class)
class ObserverKindsTest {
    @get:Rule
    val server = HciStandInRule()

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theMapDropsItsSelectionWhenFollowingAndDrawsANewListOfConnections() {
        idle()
        val map = MapScreen.forType("mobilitymap")
        activity.navigation.push(map, null, 7)
        idle()
        val engine = map.mapComponent as StandInMapComponent
        val station = Location("Central Station", 1, de.talnolor.data.GeoPoint(50_100_000, 8_650_000))
        map.mapViewModel.selectedItem.value = station

        // Kind 1: following the position drops the selection.
        map.mapViewModel.followModeEvent.value = Unit
        assertNull(map.mapViewModel.selectedItem.value)

        // Kind 7: a new list of connections is drawn, its ends marked.
        engine.setMarkers(listOf(station))
        map.mapViewModel.connections.value = emptyList()
        assertTrue(engine.markers.isEmpty())
    }

    @Test
    fun aPushMessageListOffersToEditItsSubscriptionAndLeavesWhenItIsGone() {
        idle()
        val abo = IntervalPushAbo("abo-7", ConnectionRequestParams(Location("Pankow"), Location("Mitte"), null), ClockTime(), ClockTime(60))
        PushAboRepository.getInstance().put(abo)
        activity.navigation.push(PushOverviewScreen(), null, 7)
        idle()
        val messages = PushMessageListFragment.newInstance(abo)
        activity.navigation.push(messages, null, 7)
        idle()

        // Kind 14: the subscription gets its helper and an edit action, which opens it in the subscribe screen.
        assertEquals(abo, messages.aboHelper!!.abo)
        assertTrue(shadowOf(activity).clickMenuItem(de.talnolor.spf.R.string.haf_text_push_edit))
        idle()
        assertTrue(activity.navigation.getCurrentScreen() is haf.PushSubscribeFragment)
        activity.navigation.goBack()
        idle()
        assertEquals(messages, activity.navigation.getCurrentScreen())

        // A subscription that is gone closes its list.
        messages.viewModel.setAbo(null)
        idle()
        assertTrue(activity.navigation.getCurrentScreen() is PushOverviewScreen)
    }
}
