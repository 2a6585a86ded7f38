/*
 * Opens the options screen from the activity's menu and checks the option that keeps a guest's
 * personal data. A tap on its row toggles both the checkbox and a boolean in MobileShopPrefs, and
 * unticking also removes the stored prefill JSON. After a login is saved in PurchasePrefs and the
 * list is rebuilt, the option is gone and the list is empty.
 */
package de.rendavia.mticket

import android.widget.CheckBox
import de.rendavia.mticket.ShopStandInRule.Companion.idleUntil
import de.rendavia.mticket.ShopStandInRule.Companion.row
import de.rendavia.mticket.ShopStandInRule.Companion.texts
import de.rendavia.mticket.options.BaseOptionFragment
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.MobileShopPrefs
import de.rendavia.mticket.sharedprefs.PurchasePrefs
import de.tickeos.mobile.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShopOptionsTest {
    @get:Rule
    val shop = ShopStandInRule()

    /**
     * The row is found by this visible text, so changing the option's wording breaks every lookup
     * below.
     */
    private val title = "Keep my personal data"

    @Test
    fun theSavePersonalDataOptionTogglesAndClearsTheSavedDataForGuestsOnly() {
        val activity = Robolectric.buildActivity(TickeosActivity::class.java).setup().get()
        val root = activity.window.decorView
        // clickMenuItem reports whether the activity handled the item, so the assert makes a
        // missing menu entry fail here.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.tickeos_menu_options))
        idleUntil { activity.eosFragmentManager.currentFragment is BaseOptionFragment && title in texts(root) }
        // A lambda, so each call looks the checkbox up again. Going two parents up from the title
        // view reaches the option's row, which holds the checkbox.
        val checkBox = { (row(root, title)!!.parent.parent as android.view.View).findViewById<CheckBox>(R.id.tickeos_option_checkbox) }
        // A guest starts with the option off.
        assertFalse(checkBox().isChecked)

        row(root, title)!!.performClick()
        assertTrue(checkBox().isChecked)
        assertTrue(MobileShopPrefs.getBoolean(activity, MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, false))

        // Unchecking forgets the data kept for the next guest purchase.
        MobileShopPrefs.put(activity, MobileShopPrefKey.UNREGISTERED_CUSTOMER_FIELDS_FOR_PREFILL, "{\"name\":\"Anna\"}")
        row(root, title)!!.performClick()
        assertFalse(checkBox().isChecked)
        assertNull(MobileShopPrefs.getString(activity, MobileShopPrefKey.UNREGISTERED_CUSTOMER_FIELDS_FOR_PREFILL, null))

        // A logged-in customer has no such option.
        PurchasePrefs.saveLogin(activity, "anna@example.org", "token", false)
        (activity.eosFragmentManager.currentFragment as BaseOptionFragment).refreshList()
        assertTrue(title !in texts(root))
        // Not a single row remains for a logged-in customer.
        assertEquals(0, activity.findViewById<android.widget.LinearLayout>(R.id.tickeos_options_list).childCount)
    }
}
