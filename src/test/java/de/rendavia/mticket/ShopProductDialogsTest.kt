/*
 * Checks the two dialogs a product screen opens by itself: a choice between variants and a
 * validity hint. openProduct goes from the dashboard through a category to a product. shownDialog
 * gives the latest AlertDialog only while it is showing, so null means no dialog is open. The hint
 * test opens the same product in three new activities, so the "not again" choice has to outlast an
 * activity.
 */
package de.rendavia.mticket

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.rendavia.mticket.ShopStandInRule.Companion.idleUntil
import de.rendavia.mticket.ShopStandInRule.Companion.row
import de.rendavia.mticket.ShopStandInRule.Companion.texts
import de.rendavia.mticket.buyticket.product.ProductFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShopProductDialogsTest {
    @get:Rule
    val shop = ShopStandInRule()

    /** The product [title] opened from the dashboard through its category [category]. */
    private fun openProduct(category: String, title: String): Pair<TickeosActivity, ProductFragment> {
        val activity = Robolectric.buildActivity(TickeosActivity::class.java).setup().get()
        val root = activity.window.decorView
        idleUntil { category in texts(root) }
        row(root, category)!!.performClick()
        idleUntil { title in texts(root) }
        row(root, title)!!.performClick()
        idleUntil { activity.eosFragmentManager.currentFragment is ProductFragment }
        return activity to activity.eosFragmentManager.currentFragment as ProductFragment
    }

    /**
     * The safe cast skips dialogs of any other class, which then count as no dialog.
     */
    private fun shownDialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    @Test
    fun aProductWithVariantsAsksWhichAndShowsTheChosenOne() {
        val (activity, fragment) = openProduct("Single tickets", "Single ticket A")
        // The dialog shows as soon as the product opens, and the !! fails the test if none
        // appears.
        val dialog = shownDialog()!!
        // Each button carries one variant's title: the positive button the opened product's, the
        // negative button the other variant's.
        assertEquals("Single ticket A", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        assertEquals("Single ticket AB", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The same fragment is polled until its product turns into the chosen variant.
        idleUntil { fragment.product?.title == "Single ticket AB" }
        assertTrue("Zones A and B, 120 minutes" in texts(activity.window.decorView))
        // The chosen variant is not asked for again.
        assertNull(shownDialog())
    }

    @Test
    fun theValidityHintShowsUntilTheUserAsksNotToSeeItAgain() {
        openProduct("Passes", "Day pass")
        var dialog = shownDialog()!!
        assertEquals("Valid from the purchase until 3 a.m. of the next day.",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button only closes the hint, so the next opening shows it again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        openProduct("Passes", "Day pass")
        dialog = shownDialog()!!
        // The negative button is the one that asks not to see the hint again.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        openProduct("Passes", "Day pass")
        // A new activity with the same product shows no dialog, so the choice was stored beyond
        // the activity that made it.
        assertNull(shownDialog())
    }
}
