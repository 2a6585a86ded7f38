/*
 * Exercises news feeds, the push message history, push subscription sync and checkout reminders
 * inside MainActivity, with HciStandInRule and PushStandInRule running around each test. await is
 * the common wait: it checks a condition every 20 ms for up to 20 s, draining the main looper each
 * round, and fails the test if the condition is still false. subscribed runs a subscription
 * through PushSubscriber and waits for its completion callback; the push tests start from it.
 * Screens are opened through NavigationActionProvider actions named by menu id.
 */
package app.core

import android.app.AlarmManager
import android.app.NotificationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Location
import de.talnolor.ui.view.CustomListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import push.PushStandIn

@RunWith(RobolectricTestRunner::class)
class NewsAndHistoryTest {
    @get:Rule
    val servers: RuleChain = RuleChain.outerRule(HciStandInRule()).around(PushStandInRule())

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        // Checked once more after the loop, so a timeout fails here, and a condition that turns
        // true at the deadline still passes.
        assertTrue(done())
    }

    private fun openMenuEntry(activity: MainActivity, id: String) {
        // getAction gives null for an unknown id, and !! fails on it.
        activity.navigation.navigateTo(NavigationActionProvider.getAction(id)!!)
        idle()
    }

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun subscribed(activity: MainActivity): IntervalPushAbo {
        // The id is null here. After subscribing, the tests read abo.id from this same object.
        val abo = IntervalPushAbo(null, ConnectionRequestParams(Location("Pankow"), Location("Mitte"), null), ClockTime(), ClockTime(60))
        // Set by the callback and read by await's loop. onError leaves it false, so a failed
        // subscription ends in await's assertion after 20 s.
        var done = false
        PushSubscriber(activity, activity).subscribe(abo, object : PushRequestCallback {
            override fun onStart() {}
            override fun onComplete() { done = true }
            override fun onError(message: CharSequence) {}
        })
        await { done }
        return abo
    }

    @Test
    fun aChosenNewsChannelListsItsFeedNewestFirstWithUnreadCountsAndATapMarksAnItemRead() {
        // The channel entry is its name, a bar, and the feed's URL, here a test resource file.
        MainConfig.instance.set("RSS_CHANNELS", "Network news|" + javaClass.classLoader!!.getResource("rss/news.xml"))
        val activity = start()
        openMenuEntry(activity, "news")
        val screen = activity.navigation.getCurrentScreen() as RssFragment
        val channels = screen.requireView().findViewById<ListView>(R.id.list_rss_channels)
        assertEquals("Network news", channels.adapter.getItem(0))

        channels.performItemClick(null, 0, 0)
        val items = screen.requireView().findViewById<RecyclerView>(R.id.list_rss_items)
        fun titles() = (0 until items.childCount).map { items.getChildAt(it).findViewById<TextView>(R.id.text_title_lines).text.toString() }
        // Each round lays the list out at 1080×1920 so its rows get created. The wait ends once
        // there are three.
        await { items.layout(0, 0, 1080, 1920); items.childCount == 3 }
        assertEquals(listOf("Night buses from Friday", "Works at Market Square", "Line 4 runs every 10 minutes"), titles())
        // The channel's label carries its unread count: all 3 items.
        assertEquals("Network news (3)", channels.adapter.getItem(0))

        // Tapping the first item reads it, so the count should drop from 3 to 2 and its badge
        // should go.
        items.getChildAt(0).performClick()
        // The list's difference is worked out off the main thread: wait until the row shows it.
        await {
            items.layout(0, 0, 1080, 1920)
            channels.adapter.getItem(0) == "Network news (2)" && items.getChildAt(0).findViewById<View>(R.id.new_messages_badge).visibility == View.GONE
        }
        // Only the tapped item was read, so the second keeps its badge.
        assertEquals(View.VISIBLE, items.getChildAt(1).findViewById<View>(R.id.new_messages_badge).visibility)
    }

    @Test
    fun aFeedThatCannotBeHadKeepsTheListEmptyAndSaysWhy() {
        // A file URL that cannot be read, so the fetch fails.
        MainConfig.instance.set("RSS_CHANNELS", "Gone|file:/nonexistent/feed.xml")
        val activity = start()
        openMenuEntry(activity, "news")
        val view = activity.navigation.getCurrentScreen()!!.requireView()
        view.findViewById<ListView>(R.id.list_rss_channels).performItemClick(null, 0, 0)
        val error = view.findViewById<TextView>(R.id.text_rss_error)
        await { error.visibility == View.VISIBLE }
        // The error text names the path that failed.
        assertTrue(error.text.contains("nonexistent"))
        assertEquals(0, view.findViewById<RecyclerView>(R.id.list_rss_items).adapter!!.itemCount)
    }

    @Test
    fun aPushMessageArrivesShowsInTheHistoryUnreadAndMarkAllReadClearsIt() {
        val activity = start()
        val abo = subscribed(activity)
        val message = RemoteMessage(Bundle().apply {
            // sid carries the subscription's id, which ties the message to the kept abo.
            putString("sid", abo.id)
            putString("text", "RE 1 Pankow – Mitte: 10 min late")
        })
        // The service is created directly and the message is handed to onMessageReceived, with no
        // messaging server in between. One notification must follow.
        Robolectric.buildService(AppMessagingService::class.java).create().get().onMessageReceived(message)
        assertEquals(1, shadowOf(activity.getSystemService(NotificationManager::class.java)).size())

        openMenuEntry(activity, "pushhistory")
        val screen = activity.navigation.getCurrentScreen() as GlobalMessagesScreen
        val list = screen.requireView().findViewById<CustomListView>(R.id.list_messages)
        await { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("RE 1 Pankow – Mitte: 10 min late", row.findViewById<TextView>(R.id.text_main).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.push_badge).visibility)
        // The entries text must be filled in once the list shows.
        assertTrue(screen.requireView().findViewById<TextView>(R.id.text_entries).text.isNotEmpty())

        screen.requireView().findViewById<View>(R.id.button_mark_all_read).performClick()
        // Mark all read keeps the row but hides its badge.
        await { list.childCount == 1 && list.getChildAt(0).findViewById<View>(R.id.push_badge).visibility != View.VISIBLE }
        // A message of no kept subscription is not the app's: it stays out of the history.
        assertFalse(PushMessageReceiver.receive(activity, mapOf("sid" to "999", "text" to "other")))
    }

    @Test
    fun theSyncRegistersAgainAKeptSubscriptionTheServerLostAndDeletesOneTheDeviceDoesNotKeep() {
        val activity = start()
        val abo = subscribed(activity)
        // The user id is read from the server's stored record before the next line removes that
        // record.
        val userId = PushStandIn.abos.getValue(abo.id!!).get("userId").asString
        PushStandIn.abos.remove(abo.id!!)
        // A subscription the server has but the device does not keep. subscribe returns its id,
        // which is the key checked at the end.
        val stray = PushServerClient.subscribe(userId, IntervalPushAbo(null, abo.requestParams, ClockTime(), ClockTime(30)))

        // updateAbos is a suspend function; runBlocking waits until it is done.
        kotlinx.coroutines.runBlocking { PushSync(activity).updateAbos() }
        assertTrue(PushStandIn.abos.containsKey(abo.id!!))
        // The device still holds the abo under the same id it had before the sync.
        assertEquals(abo.id, PushAboRepository.getInstance().getById(abo.id)?.id)
        assertNull(PushStandIn.abos[stray])
    }

    @Test
    fun aCheckoutReminderIsSetBeforeTheArrivalShowsItsNotificationAndIsCancelled() {
        MainConfig.instance.set("CHECKOUT_REMINDER", "true")
        val activity = start()
        // A search from North Gate to Market Square one day ahead, at time 900. !! fails when no
        // connection is found.
        val connection = ConnectionSearch.search(activity, ConnectionRequestParams(Location("North Gate"), Location("Market Square"), ClockTime(24 * 60).withTime(900)))!!
        CheckoutReminderAlarm.schedule(activity, connection, 5)
        val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java))
        val alarm = alarms.nextScheduledAlarm!!
        // The trigger is the arrival's date and time in milliseconds, minus 5 × 60 000 = 300 000
        // ms for the 5 minutes.
        assertEquals(connection.getDate().withTime(connection.getArrival().arrivalTime).timeMillis - 5 * 60_000L, alarm.triggerAtTime)

        // The alarm's saved intent is delivered by hand to NotificationReceiver, as the alarm
        // would deliver it.
        val intent = shadowOf(alarm.operation).savedIntent
        NotificationReceiver().onReceive(activity, intent)
        val shown = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val text = shown.extras.getString("android.text")!!
        // "android.text" is the key of Notification.EXTRA_TEXT. The text itself is the assertion's
        // message, so a failure shows what arrived.
        assertTrue(text, text.startsWith("In 5 minutes") && text.contains(connection.getArrival().location.name))

        CheckoutReminders.cancelReminder(activity, connection)
        // Cancelling removes the reminder's alarm, leaving none scheduled.
        assertNull(alarms.nextScheduledAlarm)
    }
}
