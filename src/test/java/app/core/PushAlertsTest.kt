package app.core

import android.app.NotificationManager
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import de.talnolor.android.R
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.notification.service.PushNotificationService
import haf.PushSubscribeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import push.PushStandIn
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Push alerts set from a trip's details (Alert, then the reminder's lead time), on two trips of two searches. */
@RunWith(RobolectricTestRunner::class)
class PushAlertsTest {
    @get:Rule
    val servers: RuleChain = RuleChain.outerRule(HciStandInRule()).around(PushStandInRule())

    /**
     * A var, because the first test replaces the activity with a freshly built one to stand for a
     * restart.
     */
    private var activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Empties the repository's store before each test, so the rows and ids seen come only from
     * this test's alerts.
     */
    @Before
    fun noSubscriptionsYet() = PushAboRepository.getInstance().store.clear()

    /**
     * Fails the test if the condition is still false when PlannerSteps.await gives up after ten
     * seconds.
     */
    private fun await(done: () -> Boolean) = PlannerSteps.await(done).also { assertTrue(done()) }

    /** Alerts 10 minutes ahead on tomorrow's 08:00 trips North Gate – Market Square and West End – Stadium; gives their subscription ids. */
    private fun alertTwoTrips(): List<String> = listOf(
        Location("North Gate", 1, GeoPoint(50_120_000, 8_650_000), remoteId = "1001") to Location("Market Square", 1, GeoPoint(50_095_000, 8_660_000), remoteId = "1004"),
        Location("West End", 1, GeoPoint(50_100_000, 8_620_000), remoteId = "3001") to Location("Stadium", 1, GeoPoint(50_100_000, 8_690_000), remoteId = "3002"),
    ).map { (from, to) ->
        val details = PlannerSteps.openFirstConnection(activity, from, to, ClockTime(24 * 60))
        // The push quick action in the details leads to the reminder settings screen.
        details.requireView().findViewById<View>(R.id.button_quickaction_push).performClick()
        PlannerSteps.idle()
        (activity.navigation.getCurrentScreen() as ReminderSettingsScreen).leaveView.performClick()
        // Item 1 of the lead-time list; the first test reads its lead time back as 10 at the push
        // server.
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(1)
        // Subscribing finishes asynchronously, so the test waits until the repository finds a
        // subscription for the connection shown.
        await { PushAboRepository.getInstance().findByConnection(details.getCurrentConnection()!!) != null }
        PushAboRepository.getInstance().findByConnection(details.getCurrentConnection()!!)!!.id!!
    }

    private fun openPushAlerts(): ListView {
        activity.navigation.navigateTo(NavigationActionProvider.getAction("push")!!)
        PlannerSteps.idle()
        return activity.findViewById(R.id.list_push_abos)
    }

    private fun rows(list: ListView) = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }

    /**
     * Hands a fresh AppMessagingService a message with sid and text data, as a push from the
     * server would arrive.
     */
    private fun receive(sid: String, text: String) = Robolectric.buildService(AppMessagingService::class.java).create().get()
        .onMessageReceived(RemoteMessage(Bundle().apply { putString("sid", sid); putString("text", text) }))

    /** Opens row [row] of Push alerts and gives its message list. */
    private fun openRow(row: Int): PushMessageListFragment {
        shadowOf(openPushAlerts()).performItemClick(row)
        PlannerSteps.idle()
        return activity.navigation.getCurrentScreen() as PushMessageListFragment
    }

    @Test
    fun theAlertsLeadTimeSubscribesEachTripAtThePushServerAndPushAlertsListsThemAfterARestart() {
        val ids = alertTwoTrips()
        // Each subscription at the server must carry the same user id that the app's registration
        // reports.
        val userId = de.talnolor.notification.registration.PushRegistrationHandler.getInstance().getUserId(activity)
        for (id in ids) {
            assertEquals(userId, PushStandIn.abos.getValue(id).get("userId").asString)
            assertEquals(10, PushStandIn.abos.getValue(id).get("leadTime").asInt)
        }
        activity.finish()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Sorted, because only the two rows are checked, not their order. Each row reads start –
        // target.
        assertEquals(listOf("North Gate – Market Square", "West End – Stadium"), rows(openPushAlerts()).sorted())
    }

    @Test
    fun deleteReturnsToThePushAlertsListWithoutTheSubscription() {
        alertTwoTrips()
        // Deletes row 0 twice, expecting 1 row left and then none.
        for (left in 1 downTo 0) {
            // The id is read before the delete so the server can be checked for it afterwards.
            val id = openRow(0).viewModel.aboId
            assertTrue(shadowOf(activity).clickMenuItem(R.string.haf_text_push_edit))
            PlannerSteps.idle()
            (activity.navigation.getCurrentScreen() as PushSubscribeFragment).requireView().findViewById<View>(R.id.push_interval_delete).performClick()
            // The delete returns to the Push alerts list only after it has gone through, so the
            // test waits for that screen.
            await { activity.navigation.getCurrentScreen() is PushOverviewScreen }
            assertEquals(left, rows(activity.findViewById(R.id.list_push_abos)).size)
            assertFalse(id in PushStandIn.abos)
        }
    }

    @Test
    fun eachSubscriptionsMessageListShowsTheMessagesPushedForIt() {
        alertTwoTrips().forEach { receive(it, "Late $it") }
        // A sid that matches no subscription. It reaches no list, and the final count shows that
        // only two notifications exist after three messages.
        receive("999", "Not ours")
        for (row in 0..1) {
            val screen = openRow(row)
            val list = screen.requireView().findViewById<RecyclerView>(R.id.list_push_messages)
            // Measure and layout are repeated on every poll, because the RecyclerView only creates
            // its rows during layout.
            await { list.measure(1080, 1920); list.layout(0, 0, 1080, 1920); list.childCount == 1 }
            assertEquals("Late ${screen.viewModel.aboId}", (list.getChildAt(0) as TextView).text.toString())
            assertFalse(screen.requireView().findViewById<View>(R.id.text_push_messages_empty).isShown)
        }
        assertEquals(2, shadowOf(activity.getSystemService(NotificationManager::class.java)).size())
    }

    @Test
    fun theNotificationsTapOpensItsSubscriptionsMessagesAndItsActionPausesItToday() {
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
        for (id in alertTwoTrips()) {
            receive(id, "Late $id")
            // The notification id is the subscription id as an Int, so this lookup needs numeric
            // ids.
            val notification = notifications.getNotification(id.toInt())
            // Starting an activity with the tap's saved intent stands for the user opening the
            // notification.
            val opened = Robolectric.buildActivity(MainActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
            PlannerSteps.idle()
            val screen = opened.navigation.getCurrentScreen() as PushMessageListFragment
            assertEquals(listOf("Late $id"), screen.viewModel.messages.value!!.map { it.toString() })

            val pause = notification.actions.single()
            assertEquals("Pause today", pause.title)
            // Runs the pause action's intent through PushNotificationService directly.
            Robolectric.buildIntentService(PushNotificationService::class.java, shadowOf(pause.actionIntent).savedIntent).create().handleIntent()
            await { PushStandIn.abos.getValue(id).has("pausedUntil") }
            // The pause lasts until today's date, formatted yyyy-MM-dd in the default time zone.
            assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date()), PushStandIn.abos.getValue(id).get("pausedUntil").asString)
            assertEquals(null, notifications.getNotification(id.toInt()))
        }
    }
}
