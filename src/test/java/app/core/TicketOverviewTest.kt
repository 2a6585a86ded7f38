/*
 * Runs TicketOverviewViewModel.forceUpdate twice against the shop that ShopStandInRule starts. The
 * first run has no session and expects no tickets. Then it logs in through ShopClient, stores the
 * returned token with PurchasePrefs.startSession and expects the two ticket titles. After each
 * blocking forceUpdate, the main looper is idled so that the tickets value set through it can be
 * read.
 */
package app.core

import android.os.Looper
import com.google.gson.JsonObject
import de.rendavia.mticket.ShopStandInRule
import de.rendavia.mticket.request.ShopClient
import de.rendavia.mticket.sharedprefs.PurchasePrefs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TicketOverviewTest {
    @get:Rule
    val shop = ShopStandInRule()

    @Test
    fun forceUpdateSyncsTheShopsTicketsAndShowsTheValidOnes() {
        val app = RuntimeEnvironment.getApplication()
        val model = TicketOverviewViewModel(app)
        // Without a session the backend has no tickets to give.
        runBlocking { model.forceUpdate() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), model.tickets.value!!.map { it.title })

        val login = ShopClient.post("login", JsonObject().apply {
            addProperty("username", "anna@example.org")
            addProperty("password", "tram-42")
        })
        // The session uses the token from the login reply's body.
        PurchasePrefs.startSession(app, "anna@example.org", login.body.get("token").asString, true, true)
        runBlocking { model.forceUpdate() }
        shadowOf(Looper.getMainLooper()).idle()
        // The titles are compared as a set, so the order of the tickets does not matter.
        assertEquals(setOf("Day pass", "Single ticket AB"), model.tickets.value!!.map { it.title }.toSet())
    }
}
