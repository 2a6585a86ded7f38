/*
 * Drives the shop through the ShopStandInRule server from the category list to a product. It then
 * checks that the product's extras field holds two subfields, writes only the filled one to JSON,
 * and validates both together before the product goes into the cart. The rule points MTICKET_URL
 * at the server before each test. idleUntil pumps the main looper while lists load in the
 * background. emptyCart clears the global cart afterwards, so a product added here does not reach
 * the next test.
 */
package de.rendavia.mticket

import android.widget.EditText
import com.google.gson.JsonObject
import de.rendavia.mticket.ShopStandInRule.Companion.idleUntil
import de.rendavia.mticket.ShopStandInRule.Companion.row
import de.rendavia.mticket.ShopStandInRule.Companion.texts
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.fragment.context.CartContext
import de.rendavia.mticket.view.FieldView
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

@RunWith(RobolectricTestRunner::class)
class ShopSubproductFieldTest {
    @get:Rule
    val shop = ShopStandInRule()

    /**
     * Runs after every test, failed ones included, because the last step adds to
     * CartContext.getGlobal(), which outlives the activity.
     */
    @After
    fun emptyCart() = CartContext.getGlobal().clear()

    @Test
    fun aSubproductFieldHoldsTheExtrasFormAndWritesItsValues() {
        val activity = Robolectric.buildActivity(TickeosActivity::class.java).setup().get()
        val root = activity.window.decorView
        // Each click first waits for its row's text to show, since the lists load in the
        // background; row climbs to the clickable parent when the text view itself is not
        // clickable.
        idleUntil { "Passes" in texts(root) }
        row(root, "Passes")!!.performClick()
        idleUntil { "Day pass" in texts(root) }
        row(root, "Day pass")!!.performClick()
        idleUntil { activity.eosFragmentManager.currentFragment is ProductFragment }
        val fragment = activity.eosFragmentManager.currentFragment as ProductFragment
        val form = fragment.requireView().findViewById<android.view.ViewGroup>(R.id.tickeos_product_fields)
        // Index 1 is the second field of the product form; its first child is the group whose
        // children are the two subfields.
        val extras = form.getChildAt(1) as FieldView
        val group = extras.getChildAt(0) as android.view.ViewGroup
        val (bikes, trailers) = (0 until group.childCount).map { group.getChildAt(it) as FieldView }
        assertEquals(listOf("Bicycles", "Bicycle trailers"), listOf(bikes, trailers).map { it.description.label })
        assertTrue(extras.isDisplayable)

        bikes.findViewById<EditText>(R.id.tickeos_field_input).setText("2")
        val values = JsonObject()
        // Only the bicycle count has been typed, so the trailers subfield adds nothing and the
        // value sits one level down, inside the object written for the extras field.
        extras.field.fillJson(values, true, false)
        assertEquals("{\"bike\":{\"bike\":\"2\"}}", values.toString())
        // Its subfields are checked as a group: a trailer over the bound fails it.
        trailers.findViewById<EditText>(R.id.tickeos_field_input).setText("4")
        assertFalse(extras.field.validateItems(true, emptyList()))
        // The error is read from the trailers' own input layout, so a failed group check is
        // reported on the subfield that went over its bound.
        assertEquals("At most 1.", trailers.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.tickeos_field_input_layout).error.toString())
        trailers.findViewById<EditText>(R.id.tickeos_field_input).setText("1")
        // With the trailer count back at 1 the group validates, and addToCart reports success.
        assertTrue(fragment.addToCart())
    }
}
