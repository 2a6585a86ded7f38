package app.core

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import app.core.push.PushNotificationBuilder
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Location
import de.talnolor.notification.service.PushNotificationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import push.PushStandIn
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PushPauseTodayTest {
    @get:Rule
    val servers: RuleChain = RuleChain.outerRule(HciStandInRule()).around(PushStandInRule())

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val notifications = activity.getSystemService(NotificationManager::class.java)

    /**
     * Like PlannerSteps.await, but it waits up to twenty seconds and fails the test if the
     * condition never holds.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(done())
    }

    /** Subscribes an interval at the push server through the app and shows a message of it, as a push would. */
    private fun subscribedAndNotified(): String {
        // The id starts null; subscribe sets it, and it is read with !! afterwards.
        val abo = IntervalPushAbo(null, ConnectionRequestParams(Location("Pankow"), Location("Mitte"), null), ClockTime(), ClockTime(60))
        var done = false
        PushSubscriber(activity, activity).subscribe(abo, object : PushRequestCallback {
            override fun onStart() {}
            override fun onComplete() { done = true }
            override fun onError(message: CharSequence) {}
        })
        await { done }
        // The notification is shown under the subscription id as an Int, the same number the pause
        // action derives from sid.
        PushNotificationBuilder(activity).show(abo.id!!.toInt(), "RE 1 Pankow – Mitte: 10 min late")
        return abo.id!!
    }

    private fun pauseToday(sid: String): PushNotificationService {
        val intent = Intent("de.talnolor.notification.NotificationAction.PAUSE_NOTIFICATION_TODAY")
            .setClass(activity, PushNotificationService::class.java).putExtra("sid", sid)
        // handleIntent runs the service's work on this thread. The service is returned so its wake
        // lock can be checked later.
        return Robolectric.buildIntentService(PushNotificationService::class.java, intent).create().handleIntent().get()
    }

    @Test
    fun pauseTodayCancelsTheNotificationAndPausesTheSubscriptionAtTheServerForToday() {
        val id = subscribedAndNotified()
        assertEquals(1, shadowOf(notifications).size())

        val service = pauseToday(id)
        assertEquals(0, shadowOf(notifications).size())
        await { PushStandIn.abos.getValue(id).has("pausedUntil") }
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date()), PushStandIn.abos.getValue(id).get("pausedUntil").asString)
        // The wake lock is held until the server call has finished.
        await { !service.wakeLock.isHeld }
    }

    @Test
    fun aPauseTheServerDoesNotTakeIsShownUnderTheSubscriptionAndASidThatIsNoNumberDoesNothing() {
        val id = subscribedAndNotified()
        // The sid "abc" is no number, so nothing is cancelled or sent.
        pauseToday("abc")
        assertEquals(1, shadowOf(notifications).size())

        // The socket is closed right after the port is chosen, so connections to that port are
        // refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        de.talnolor.app.MainConfig.instance.set("PUSH_SERVER_URL", "http://127.0.0.1:$closedPort/")
        val service = pauseToday(id)
        // The error notification takes the place of the original one, so exactly one notification
        // is showing.
        await { shadowOf(notifications).size() == 1 }
        await { !service.wakeLock.isHeld }
        assertEquals("The server cannot be reached. Please check your internet connection.",
            shadowOf(notifications.activeNotifications.single().notification).contentText.toString())
        assertFalse(PushStandIn.abos.getValue(id).has("pausedUntil"))
    }
}
