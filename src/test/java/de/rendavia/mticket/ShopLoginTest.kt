/*
 * Checks the login that a customer without a session meets between the cart summary and the
 * purchase. The test covers field validation, refusals from the backend, the forgot-password
 * dialog, a successful login and a registration. The companion's openSummary, message and
 * nextDialog are imported by other test classes as well. Results are read from PurchasePrefs,
 * which holds the login state, the stay-logged-in choice and the user name.
 */
package de.rendavia.mticket

import android.app.Dialog
import android.content.DialogInterface
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import de.rendavia.mticket.ShopStandInRule.Companion.idleUntil
import de.rendavia.mticket.ShopStandInRule.Companion.row
import de.rendavia.mticket.ShopStandInRule.Companion.texts
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.buyticket.summary.SummaryFragment
import de.rendavia.mticket.fragment.context.CartContext
import de.rendavia.mticket.fragment.customerdata.CustomerDataFragment
import de.rendavia.mticket.fragment.login.LoginFragment
import de.rendavia.mticket.sharedprefs.PurchasePrefs
import de.tickeos.mobile.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShopLoginTest {
    @get:Rule
    val shop = ShopStandInRule()

    /**
     * A getter, so every use fetches the current Robolectric application instead of one captured
     * when the object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun emptyCart() = CartContext.getGlobal().clear()

    companion object {
        /** From the dashboard: [title]'s form into the cart, then the cart's summary with the backend's total. */
        fun openSummary(title: String): TickeosActivity {
            val activity = Robolectric.buildActivity(TickeosActivity::class.java).setup().get()
            val root = activity.window.decorView
            idleUntil { title in texts(root) }
            row(root, title)!!.performClick()
            idleUntil { activity.eosFragmentManager.currentFragment is ProductFragment }
            val product = activity.eosFragmentManager.currentFragment as ProductFragment
            // Fails the test if addToCart refuses, so openSummary only suits products whose form
            // is valid with its default values.
            assertTrue(product.addToCart())
            product.requireView().findViewById<TextView>(R.id.tickeos_cart_total).performClick()
            // The summary counts as ready only once the buy button exists and is enabled. The ?.
            // covers the moment before the summary's layout is attached.
            idleUntil { activity.eosFragmentManager.currentFragment is SummaryFragment && root.findViewById<Button>(R.id.tickeos_summary_buy)?.isEnabled == true }
            return activity
        }

        // Reads the standard android.R.id.message view. A dialog without that view makes the .text
        // call throw.
        fun message(dialog: Dialog) = dialog.findViewById<TextView>(android.R.id.message).text.toString()

        /** Waits for a new dialog after [previous] and gives it. */
        fun nextDialog(previous: Dialog?): Dialog {
            // getLatestDialog only gives the most recent dialog, so comparing it with previous is
            // what tells a new dialog from the one just dismissed. With null, any showing dialog
            // counts.
            idleUntil { ShadowDialog.getLatestDialog().let { it != null && it !== previous && it.isShowing } }
            return ShadowDialog.getLatestDialog()
        }
    }

    private fun login(activity: TickeosActivity, user: String, password: String) {
        // Fills the current fragment's name and password fields and taps its login button. The
        // caller waits for the outcome.
        val view = activity.eosFragmentManager.currentFragment!!.requireView()
        view.findViewById<EditText>(R.id.tv_username).setText(user)
        view.findViewById<EditText>(R.id.tv_password).setText(password)
        view.findViewById<Button>(R.id.btn_login).performClick()
    }

    @Test
    fun aCustomerWithoutSessionLogsInOnTheWayToThePurchase() {
        val activity = openSummary("Short trip")
        val root = activity.window.decorView
        // The product row shows its title joined with its price, and the total appears again as a
        // text of its own.
        assertTrue(texts(root).containsAll(listOf("Tickets", "Short trip: 1,90 €", "1,90 €")))
        root.findViewById<Button>(R.id.tickeos_summary_buy).performClick()
        idleUntil { activity.eosFragmentManager.currentFragment is LoginFragment }

        // A tap on a row of the form above the accounts opens nothing.
        val form = root.findViewById<ListView>(R.id.listview)
        form.performItemClick(form.getChildAt(0), 0, 0)
        assertTrue(activity.eosFragmentManager.currentFragment is LoginFragment)

        // An empty password is not sent.
        login(activity, "anna@example.org", "")
        // The error sits on the password field and no dialog has shown so far, which is why the
        // next wait passes null.
        assertEquals("This field is required.", root.findViewById<EditText>(R.id.tv_password).error.toString())

        // A wrong password (401) and a locked account (403) each end in the backend's message, without a session;
        // the locked account's name is kept.
        login(activity, "anna@example.org", "wrong")
        val wrong = nextDialog(null)
        assertEquals("User name or password is wrong.", message(wrong))
        wrong.dismiss()
        login(activity, "bert@example.org", "bus-17")
        // The wait is chained on the dismissed dialog, so the locked-account message is not
        // confused with the earlier one.
        val locked = nextDialog(wrong)
        assertEquals("This account is locked.", message(locked))
        locked.dismiss()
        assertFalse(PurchasePrefs.isLoggedIn(app))
        // The name is stored even though the login failed, and the forgot-password dialog below
        // shows it prefilled.
        assertEquals("bert@example.org", PurchasePrefs.getUserName(app))

        // Forgot password: the dialog takes the typed name; the backend's answer shows.
        root.findViewById<TextView>(R.id.btn_forgot_password).performClick()
        val forgot = nextDialog(locked) as androidx.appcompat.app.AlertDialog
        assertEquals("bert@example.org", forgot.findViewById<EditText>(R.id.forgotpassword_username)!!.text.toString())
        // The positive button sends the request with the prefilled name, and the answer arrives in
        // a dialog of its own.
        forgot.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val sent = nextDialog(forgot)
        assertEquals("A mail to reset the password was sent to bert@example.org.", message(sent))
        sent.dismiss()

        // The right password logs in (staying logged in as ticked) and returns to the cart.
        root.findViewById<CheckBox>(R.id.chk_stay_logged_in).isChecked = true
        // The box has to be ticked before the login, because isStayLoggedIn is checked after it.
        login(activity, "anna@example.org", "tram-42")
        idleUntil { activity.eosFragmentManager.currentFragment is SummaryFragment }
        assertTrue(PurchasePrefs.isLoggedIn(app))
        assertTrue(PurchasePrefs.isStayLoggedIn(app))
        assertEquals("anna@example.org", PurchasePrefs.getUserName(app))
    }

    @Test
    fun aNewCustomerRegistersFromTheLoginAndIsLoggedIn() {
        val activity = openSummary("Short trip")
        val root = activity.window.decorView
        root.findViewById<Button>(R.id.tickeos_summary_buy).performClick()
        idleUntil { activity.eosFragmentManager.currentFragment is LoginFragment }
        root.findViewById<TextView>(R.id.btn_register).performClick()
        idleUntil { activity.eosFragmentManager.currentFragment is CustomerDataFragment }
        // nanoTime gives each run a different name, so repeated runs do not try to register a name
        // that is already taken.
        val user = "new-${System.nanoTime()}@example.org"
        // These form fields are found by ids that CustomerDataFragment declares, not by R.id.
        root.findViewById<EditText>(CustomerDataFragment.ID_NAME).setText("Nina New")
        root.findViewById<EditText>(CustomerDataFragment.ID_USERNAME).setText(user)
        root.findViewById<EditText>(CustomerDataFragment.ID_PASSWORD).setText("ferry-9")
        root.findViewById<Button>(CustomerDataFragment.ID_REGISTER).performClick()
        // The new account's name and password log in at once (staying logged in), back to the cart.
        idleUntil { activity.eosFragmentManager.currentFragment is SummaryFragment && PurchasePrefs.isLoggedIn(app) }
        // The registered name becomes the session's user name, which is why the fresh value from
        // above is compared.
        assertEquals(user, PurchasePrefs.getUserName(app))
        assertTrue(PurchasePrefs.isStayLoggedIn(app))
    }
}
