package de.rendavia.mticket

import android.content.DialogInterface
import com.google.gson.JsonObject
import de.rendavia.mticket.ShopStandInRule.Companion.idleUntil
import de.rendavia.mticket.ShopStandInRule.Companion.row
import de.rendavia.mticket.ShopStandInRule.Companion.texts
import de.rendavia.mticket.request.ShopClient
import de.rendavia.mticket.sharedprefs.PurchasePrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShopTicketRowsTest {
    @get:Rule
    val shop = ShopStandInRule()

    /** A session of the stand-in's account Anna, as a login leaves it. */
    private fun session() {
        val login = ShopClient.post("login", JsonObject().apply {
            addProperty("username", "anna@example.org")
            addProperty("password", "tram-42")
        })
        assertEquals(200, login.status.code)
        PurchasePrefs.startSession(RuntimeEnvironment.getApplication(), "anna@example.org", login.body.get("token").asString, true, true)
    }

    @Test
    fun theDashboardListsTheSyncedTicketsAndATapMovesOneToThisDevice() {
        session()
        val activity = Robolectric.buildActivity(TickeosActivity::class.java).setup().get()
        val root = activity.window.decorView
        // The ticket sync brings Anna's valid tickets (the expired one stays off); bought on no device, they can't be shown yet.
        idleUntil { "Day pass" in texts(root) && "Single ticket AB" in texts(root) }
        val shown = texts(root)
        assertTrue("My tickets" in shown)
        assertTrue("Single ticket A" !in shown)
        assertEquals(2, shown.count { it == "Not on any device" })

        // A tap on such a ticket asks to move it here; moving binds it to this device and the row turns valid.
        row(root, "Day pass")!!.performClick()
        val confirm = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { "Valid" in texts(root) }
        val result = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(result.isShowing)
        assertEquals(1, texts(root).count { it == "Not on any device" })

        // The moved ticket now opens: a long press offers show, receipt and nothing to move.
        row(root, "Day pass")!!.performLongClick()
        val actions = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        val list = actions.listView
        assertEquals(listOf("Show ticket", "Request receipt"), (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
    }
}
