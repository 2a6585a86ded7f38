/*
 * Follows a purchase from the cart summary to the backend's purchase request and its outcome.
 * confirmation registers and logs in a fresh account through ShopClient and starts its session in
 * PurchasePrefs before opening the summary, so buy leads straight to
 * PurchaseConfirmationLoginFragment. MticketStandIn records every request it receives and has a
 * paymentConfirmed flag: without it the purchase is refused, with it a ticket arrives. The third
 * test builds the cart through forms and checks the stations and extras in the order that was
 * sent.
 */
package de.rendavia.mticket

import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonObject
import de.rendavia.mticket.ShopLoginTest.Companion.message
import de.rendavia.mticket.ShopLoginTest.Companion.nextDialog
import de.rendavia.mticket.ShopLoginTest.Companion.openSummary
import de.rendavia.mticket.ShopStandInRule.Companion.idleUntil
import de.rendavia.mticket.ShopStandInRule.Companion.row
import de.rendavia.mticket.ShopStandInRule.Companion.texts
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.buyticket.summary.SummaryFragment
import de.rendavia.mticket.fragment.context.CartContext
import de.rendavia.mticket.fragment.dashboard.DashboardFragment
import de.rendavia.mticket.fragment.location.LocationFragment
import de.rendavia.mticket.fragment.login.LoginFragment
import de.rendavia.mticket.fragment.login.purchase.PurchaseConfirmationLoginFragment
import de.rendavia.mticket.request.ShopClient
import de.rendavia.mticket.sharedprefs.PurchasePrefs
import de.rendavia.mticket.view.FieldView
import de.tickeos.mobile.android.R
import mticket.MticketStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShopPurchaseTest {
    @get:Rule
    val shop = ShopStandInRule()

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun reset() {
        CartContext.getGlobal().clear()
        // The flag is shared, so it is switched off again and does not carry over into a later
        // test's purchase.
        MticketStandIn.paymentConfirmed = false
    }

    /**
     * JUnit builds a new instance for each test, so every test gets its own name and registration
     * does not meet an existing account.
     */
    private val user = "buyer-${System.nanoTime()}@example.org"

    /** A new customer's session, the summary of a cart with [title], and the purchase confirmation opened from it. */
    private fun confirmation(title: String): TickeosActivity {
        val account = JsonObject().apply {
            addProperty("name", "Ben Buyer")
            addProperty("username", user)
            addProperty("password", "tram-42")
        }
        // Registration must answer 200. The login's body then supplies the token that starts the
        // session.
        assertEquals(200, ShopClient.post("register", account).status.code)
        val login = ShopClient.post("login", account)
        // The session is started before the activity is built, so the summary's buy button opens
        // the confirmation and not the login.
        PurchasePrefs.startSession(app, user, login.body.get("token").asString, true, true)
        val activity = openSummary(title)
        activity.window.decorView.findViewById<Button>(R.id.tickeos_summary_buy).performClick()
        idleUntil { activity.eosFragmentManager.currentFragment is PurchaseConfirmationLoginFragment }
        return activity
    }

    private fun confirm(activity: TickeosActivity, password: String) {
        val view = activity.eosFragmentManager.currentFragment!!.requireView()
        view.findViewById<EditText>(R.id.tv_password).setText(password)
        view.findViewById<Button>(R.id.btn_login).performClick()
    }

    /**
     * Counts the purchase requests recorded so far. `received` is never cleared, so the tests
     * compare counts taken before and after.
     */
    private fun purchases() = MticketStandIn.received.count { it.first == "purchase" }

    @Test
    fun aPurchaseThePaymentProviderDidNotConfirmIssuesNoTicket() {
        val activity = confirmation("Short trip")
        val root = activity.window.decorView
        // The customer is fixed, the button names the backend's total.
        val username = root.findViewById<EditText>(R.id.tv_username)
        assertEquals(user, username.text.toString())
        assertFalse(username.isEnabled)
        // The button text may hold a no-break space, which is turned into a plain space before
        // comparing.
        assertEquals("Buy for 1,90 €", root.findViewById<Button>(R.id.btn_login).text.toString().replace('\u00a0', ' '))

        // A wrong password buys nothing.
        val before = purchases()
        confirm(activity, "wrong")
        val wrong = nextDialog(null)
        assertEquals("User name or password is wrong.", message(wrong))
        wrong.dismiss()
        // The count is unchanged, so a failed password check sends no purchase.
        assertEquals(before, purchases())

        // The right one sends the purchase; the payment was not made, so the backend refuses (402): retry or cancel.
        confirm(activity, "tram-42")
        // This refusal is a platform AlertDialog, and its buttons are reached through this cast.
        val refused = nextDialog(wrong) as android.app.AlertDialog
        // The backend's message writes the amount with a decimal point, 1.90, while the app's own
        // texts use 1,90.
        assertEquals("The payment of 1.90 was not made.", message(refused))
        assertEquals(before + 1, purchases())
        // The purchase is marked pending while the refusal dialog is open.
        assertTrue(PurchasePrefs.isPending(app))
        // The negative button cancels: it empties the cart, ends the pending state and returns to
        // the dashboard.
        refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { activity.eosFragmentManager.currentFragment is DashboardFragment }
        assertTrue(CartContext.getGlobal().isEmpty)
        assertFalse(PurchasePrefs.isPending(app))
    }

    @Test
    fun aPaidPurchaseEndsOnTheDashboardWithTheNewTicket() {
        val activity = confirmation("Short trip")
        val root = activity.window.decorView
        // The test's own call stands for the payment provider's confirmation.
        MticketStandIn.paymentConfirmed = true
        confirm(activity, "tram-42")
        idleUntil { activity.eosFragmentManager.currentFragment is DashboardFragment }
        // The loading dialog may already be gone, so every dialog shown so far is searched, not
        // only the latest.
        assertTrue(ShadowDialog.getShownDialogs().any { message(it) == "Your tickets are being loaded." })
        assertTrue(CartContext.getGlobal().isEmpty)
        // The ticket appears on the dashboard only later, so the test waits for both its title and
        // its state.
        idleUntil { "Short trip" in texts(root) && "Valid" in texts(root) }
    }

    @Test
    fun theOrderCarriesTheStationsAndExtrasChosenInTheForms() {
        // This test starts with no session and logs in along the way, unlike the two tests that
        // use confirmation.
        val activity = ShopDashboardTest.openShopFromMenu()
        val root = activity.window.decorView
        fun open(category: String, title: String): ProductFragment {
            idleUntil { category in texts(root) }
            row(root, category)!!.performClick()
            idleUntil { title in texts(root) }
            row(root, title)!!.performClick()
            idleUntil { activity.eosFragmentManager.currentFragment is ProductFragment }
            return activity.eosFragmentManager.currentFragment as ProductFragment
        }
        // When sub is 0 or more, the field's first child is taken as a container and its sub-th
        // child as a nested FieldView. For the day pass, the bicycle count is field 1, sub 0.
        fun field(product: ProductFragment, index: Int, sub: Int = -1): FieldView {
            val field = product.requireView().findViewById<ViewGroup>(R.id.tickeos_product_fields).getChildAt(index) as FieldView
            return if (sub < 0) field else (field.getChildAt(0) as ViewGroup).getChildAt(sub) as FieldView
        }
        fun input(field: FieldView) = field.findViewById<EditText>(R.id.tickeos_field_input)

        // Single ticket A as its variant AB, from Harbour to Market Square, each picked in the station search.
        val single = open("Single tickets", "Single ticket A")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { single.product?.title == "Single ticket AB" }
        // Field 1 is sent as location and field 2 as destination, as the order JSON checked below
        // shows.
        for ((index, station) in listOf(1 to "Harbour", 2 to "Market Square")) {
            input(field(single, index)).performClick()
            idleUntil { activity.eosFragmentManager.currentFragment is LocationFragment }
            // Only the first four letters are typed, so each station has to be found from part of
            // its name.
            activity.findViewById<EditText>(R.id.tickeos_location_query).setText(station.take(4))
            idleUntil { station in texts(root) }
            row(root, station)!!.performClick()
            idleUntil { activity.eosFragmentManager.currentFragment === single && single.view != null }
        }
        single.requireView().findViewById<Button>(R.id.tickeos_product_add_to_cart).performClick()
        // Two back presses leave the product and its category, so the next open can find the
        // Passes row.
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()

        // A day pass with one bicycle; the backend prices the cart with it: 3.60 + 8.60 + 2.00.
        val pass = open("Passes", "Day pass")
        // Only the bicycle count is set, and the pass's other fields keep their defaults.
        input(field(pass, 1, 0)).setText("1")
        pass.requireView().findViewById<Button>(R.id.tickeos_product_add_to_cart).performClick()
        pass.requireView().findViewById<TextView>(R.id.tickeos_cart_total).performClick()
        val buy = { root.findViewById<Button>(R.id.tickeos_summary_buy) }
        // The total is awaited together with an enabled buy button, and 3.60 + 8.60 + 2.00 shows
        // as 14,20 €.
        idleUntil { activity.eosFragmentManager.currentFragment is SummaryFragment && buy()?.isEnabled == true }
        assertTrue("14,20 €" in texts(root))

        // Logged in and confirmed, the order goes out with both forms' values; it stays unpaid.
        buy().performClick()
        idleUntil { activity.eosFragmentManager.currentFragment is LoginFragment }
        root.findViewById<EditText>(R.id.tv_username).setText("anna@example.org")
        confirm(activity, "tram-42")
        // After the login the app returns to the summary, so buy has to be pressed a second time
        // to reach the confirmation.
        idleUntil { activity.eosFragmentManager.currentFragment is SummaryFragment && buy()?.isEnabled == true }
        buy().performClick()
        idleUntil { activity.eosFragmentManager.currentFragment is PurchaseConfirmationLoginFragment }
        // The latest dialog is noted before confirming, so nextDialog waits for the refusal and
        // not for an earlier dialog.
        val shown = ShadowDialog.getLatestDialog()
        confirm(activity, "tram-42")
        assertEquals("The payment of 14.20 was not made.", message(nextDialog(shown)))
        // Takes the first two entries of the last purchase request's cart: the ticket, and then
        // the day pass with its extras.
        val (ticket, extras) = MticketStandIn.received.last { it.first == "purchase" }.second.getAsJsonArray("cart").map { it.asJsonObject }
        // Each station goes out as an object with id and name, next to the quantity as a number
        // and the origin.
        assertEquals("""{"location":{"id":"S4","name":"Harbour"},"destination":{"id":"S2","name":"Market Square"},"quantity":1,"origin":"direct"}""",
            ticket.get("fields").toString())
        // The extras sit under subproducts, keyed first by the subproduct and then by its field,
        // with the count as a string.
        assertEquals("""{"bike":{"bike":"1"}}""", extras.get("subproducts").toString())
    }
}
