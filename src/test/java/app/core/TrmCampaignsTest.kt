package app.core

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.preference.PreferenceManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.siemens.sdk.flow.Trm
import com.siemens.sdk.flow.trm.CampaignDetailActivity
import com.siemens.sdk.flow.trm.CampaignsActivity
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment
import com.siemens.sdk.flow.utils.Utils
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.Identifier
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import trm.TrmStandIn
import java.time.Duration

/** The campaigns SDK from the app's start, against the campaign server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class TrmCampaignsTest {
    @get:Rule
    val hci = HciStandInRule()

    @get:Rule
    val trm = TrmStandInRule()

    /** Lets the main thread run until [check] holds (the SDK's requests answer on it). */
    private fun waitUntil(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!check()) {
            if (System.currentTimeMillis() > end) fail("no $what; the server was asked ${TrmStandIn.gets} and sent ${TrmStandIn.posts.map { it.path }}")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The app started, with the user's home near the harbour, once the SDK has the server's content. */
    private fun start(): MainActivity {
        History.getQuickAccessLocationHistory().put(SmartLocation(Location("Home", geoPoint = GeoPoint(50.09, 8.67)), "HOME"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil("content") { Trm.getInstance().isContentLoaded }
        return activity
    }

    private fun titles(list: ListView) = (0 until list.adapter.count).map { (list.adapter.getItem(it) as Infotainment).title }

    @Test
    fun theStartInitsTheSdkAndThePlannerShowsItsBanner() {
        val activity = start()
        // The start logged the app's start and uploaded it; the home place went to the SDK.
        waitUntil("activity upload") { TrmStandIn.postsTo("/setActivity").isNotEmpty() }
        val upload = TrmStandIn.postsTo("/setActivity")[0].body.asJsonArray[0].asJsonObject
        assertEquals(Trm.ACTIVITY_APP_START, upload.get("activityType").asInt)
        assertEquals(activity.packageName, upload.get("appId").asString)
        assertEquals("50.09,8.67", Utils.getInstance().getPrefs().getString("takemethere-HOME", null))

        activity.navigation.navigateTo(ConnectionSearch)
        waitUntil("banner") { activity.findViewById<ViewGroup>(de.talnolor.common.R.id.trm_main_banner_placeholder_top).childCount > 0 }
        val top = activity.findViewById<ViewGroup>(de.talnolor.common.R.id.trm_main_banner_placeholder_top)
        assertEquals("City festival this weekend", (top.getChildAt(0) as TextView).text.toString())
        // The bottom banner's infotainment belongs to a campaign that ended: no banner.
        assertEquals(0, activity.findViewById<ViewGroup>(de.talnolor.common.R.id.trm_main_banner_placeholder_bottom).childCount)

        // Tapping the banner opens its infotainment.
        top.getChildAt(0).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(CampaignDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("Festival in the park", Utils.getInstance().getGson().fromJson(detail.getStringExtra("data"), Infotainment::class.java).title)
    }

    @Test
    fun theCampaignsEntryListsTheRunningCampaignsTheFilterHidesACategoryAndADetailTakesFeedback() {
        val activity = start()
        val drawerList = activity.findViewById<RecyclerView>(de.talnolor.android.R.id.drawer_list)
        // The campaigns entry is far down the drawer: scroll it into view.
        drawerList.scrollToPosition(7)
        drawerList.measure(View.MeasureSpec.makeMeasureSpec(drawerList.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(drawerList.height, View.MeasureSpec.EXACTLY))
        drawerList.layout(drawerList.left, drawerList.top, drawerList.right, drawerList.bottom)
        val row = drawerList.findViewHolderForAdapterPosition(7) as DrawerItemViewHolder
        assertEquals("Campaigns", row.titleView!!.text.toString())
        row.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CampaignsActivity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(CampaignsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Campaigns", screen.title.toString())
        // Without a drawer (the default), the action bar's home button does nothing.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home))
        val list = screen.findViewById<ListView>(com.siemens.sdk.flow.R.id.campaign_lv)
        // Sorted by category with a header each; the ended, the future and the test campaign are out, the harbour walk
        // is in as the user's home lies in its geofence.
        assertEquals(listOf("Events", "Festival in the park", "Harbour walk", "News", "Works on line 3", "Offers", "Coffee for one euro"), titles(list))

        // The filter switches the offers off.
        screen.findViewById<Button>(com.siemens.sdk.flow.R.id.con_filter_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val offers = (0 until dialog.listView.count).first { dialog.listView.getItemAtPosition(it).toString() == "Offers" }
        assertTrue(dialog.listView.isItemChecked(offers))
        dialog.listView.performItemClick(null, offers, offers.toLong())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Events", "Festival in the park", "Harbour walk", "News", "Works on line 3"), titles(list))

        // A row opens its detail, where the user's feedback and rating go to the server.
        list.adapter.getView(2, null, list).performClick()
        val detailIntent = shadowOf(screen.application).nextStartedActivity
        val detail = Robolectric.buildActivity(CampaignDetailActivity::class.java, detailIntent).setup().get()
        assertEquals("Harbour walk", detail.findViewById<TextView>(com.siemens.sdk.flow.R.id.detail_title).text.toString())
        detail.findViewById<Button>(com.siemens.sdk.flow.R.id.detail_feedback).performClick()
        val rating = detail.findViewById<RatingBar>(com.siemens.sdk.flow.R.id.detail_rating)
        rating.onRatingBarChangeListener.onRatingChanged(rating, 4f, true)
        waitUntil("feedback and rating") {
            TrmStandIn.postsTo("/con/setFeedbackEvent").isNotEmpty() && TrmStandIn.postsTo("/con/setRatingEvent").isNotEmpty()
        }
        assertEquals(501, TrmStandIn.postsTo("/con/setFeedbackEvent")[0].body.asJsonObject.get("infotainmentRef").asInt)
        val rated = TrmStandIn.postsTo("/con/setRatingEvent")[0].body.asJsonObject
        assertEquals(501, rated.get("infotainmentRef").asInt)
        assertEquals(4, rated.get("rating").asInt)
    }

    @Test
    fun theNearbyButtonSwitchesBluetoothOnAndKeepsTheCampaignsOfTheBeaconsInRange() {
        val activity = start()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val controller = Robolectric.buildActivity(CampaignsActivity::class.java, Intent(activity, CampaignsActivity::class.java)).setup()
        val screen = controller.get()
        val list = screen.findViewById<ListView>(com.siemens.sdk.flow.R.id.campaign_lv)
        // The beacon scanning (a device) hands the SDK its preferences and reports what is in range: a beacon of the
        // line works' stop and one that no campaign names.
        val utils = Utils.getInstance().setBp(PreferenceManager.getDefaultSharedPreferences(activity))
        val uuid = Identifier.parse("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0")
        utils.setConcurrentBeacons(listOf(Beacon(uuid, Identifier.fromInt(3), Identifier.fromInt(2), 3.5),
            Beacon(uuid, Identifier.fromInt(9), Identifier.fromInt(9), 1.0)))

        assertTrue(shadowOf(screen).clickMenuItem(com.siemens.sdk.flow.R.id.con_menu_nearby_button))
        shadowOf(Looper.getMainLooper()).idle()
        screen.stopRefreshTimer()
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled)
        assertEquals(listOf("Works on line 3"), titles(list))
        controller.pause() // leaves the SDK's bus, which outlives the test
    }

    /** A push message as Firebase delivers it: to the service the app registers for messaging events. */
    @Suppress("UNCHECKED_CAST")
    private fun push(activity: MainActivity, data: Map<String, String>) {
        val receiver = activity.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(activity.packageName), 0).single().serviceInfo.name
        val service = Robolectric.buildService(Class.forName(receiver) as Class<FirebaseMessagingService>).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build())
    }

    @Test
    fun aPushForTheSdkReloadsTheCampaignsAndOthersAreLeftAlone() {
        val activity = start()
        val screen = Robolectric.buildActivity(CampaignsActivity::class.java, Intent(activity, CampaignsActivity::class.java)).setup().get()
        val loads = TrmStandIn.gets.count { it == "/con/getCampaigns" }

        push(activity, mapOf("message" to "news"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(loads, TrmStandIn.gets.count { it == "/con/getCampaigns" })

        // The campaigns screen refills at once and, 2 s after the last such push, the SDK asks the server again.
        push(activity, mapOf("trm" to "1", "message" to "campaigns changed"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitUntil("reload") { TrmStandIn.gets.count { it == "/con/getCampaigns" } == loads + 1 }
        assertTrue(screen.findViewById<ListView>(com.siemens.sdk.flow.R.id.campaign_lv).adapter.count > 0)
    }
}
