/*
 * Checks the validation of product forms and how the cart adds up. Each test opens a product from
 * its dashboard row, types into the form's FieldViews, and then either taps the add-to-cart button
 * or calls addToCart, whose boolean says whether the product went in. Errors are read from each
 * field's TextInputLayout. Because the cart is global, the second test's two products share one
 * total, and the @After hook empties the cart.
 */
package de.rendavia.mticket

import android.widget.Button
import android.widget.EditText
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
class ShopProductFormTest {
    @get:Rule
    val shop = ShopStandInRule()

    @After
    fun emptyCart() = CartContext.getGlobal().clear()

    /** The dashboard after its product sync, with the product [title]'s screen opened from its row. */
    private fun openProduct(title: String): Pair<TickeosActivity, ProductFragment> {
        val activity = Robolectric.buildActivity(TickeosActivity::class.java).setup().get()
        val root = activity.window.decorView
        idleUntil { title in texts(root) }
        row(root, title)!!.performClick()
        idleUntil { activity.eosFragmentManager.currentFragment is ProductFragment }
        return activity to activity.eosFragmentManager.currentFragment as ProductFragment
    }

    /**
     * Every child of the fields container is cast to FieldView, so any other kind of child makes
     * the cast throw.
     */
    private fun fields(fragment: ProductFragment): List<FieldView> {
        val form = fragment.requireView().findViewById<android.view.ViewGroup>(R.id.tickeos_product_fields)
        return (0 until form.childCount).map { form.getChildAt(it) as FieldView }
    }

    private fun FieldView.type(text: String) = findViewById<EditText>(R.id.tickeos_field_input).setText(text)

    /**
     * Gives null when the layout shows no error, which is how the tests see that an earlier error
     * was cleared.
     */
    private fun FieldView.error() = findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.tickeos_field_input_layout).error?.toString()

    @Test
    fun aProductsFormPutsItIntoTheCartForItsQuantity() {
        val (activity, fragment) = openProduct("Short trip")
        val root = activity.window.decorView
        assertTrue(texts(root).containsAll(listOf("Short trip", "Up to three stops", "1,90 €")))
        // single() demands exactly one field. Short trip's form holds only its quantity, which
        // starts at 1.
        val quantity = fields(fragment).single()
        assertEquals("1", quantity.findViewById<EditText>(R.id.tickeos_field_input).text.toString())

        // Over the field's bound the product stays out of the cart and the field says why.
        quantity.type("7")
        fragment.requireView().findViewById<Button>(R.id.tickeos_product_add_to_cart).performClick()
        assertEquals("At most 5.", quantity.error())
        assertTrue(CartContext.getGlobal().isEmpty)

        quantity.type("2")
        fragment.requireView().findViewById<Button>(R.id.tickeos_product_add_to_cart).performClick()
        // A valid value clears the earlier error.
        assertEquals(null, quantity.error())
        // 2 × 1,90 gives 3,80. The product counts once in the cart, whatever its quantity.
        assertTrue("Cart: 1 products, 3,80 €" in texts(root))
        // The product in the cart is identified as tickeos-301.
        assertEquals("tickeos-301", CartContext.getGlobal().products.single().identifier.value)
    }

    @Test
    fun fieldsCheckRequiredValuesWholeNumbersAndBoundsAndTheCartAddsUp() {
        val (_, fragment) = openProduct("Short trip")
        val quantity = fields(fragment).single()
        // The refusals come one after another, each with its own message: empty fails as required,
        // 1.5 as not whole, and x as not a number at all.
        quantity.type("")
        assertFalse(fragment.addToCart())
        assertEquals("This field is required.", quantity.error())
        // 1.5 is read as a number, so it is the whole-number rule that refuses it.
        quantity.type("1.5")
        assertFalse(fragment.addToCart())
        assertEquals("Please enter a whole number.", quantity.error())
        quantity.type("x")
        assertFalse(fragment.addToCart())
        assertEquals("Please enter a number.", quantity.error())
        quantity.type("3")
        // 3 lies within the bound, so this product stays in the cart and counts toward the total
        // below.
        assertTrue(fragment.addToCart())

        // A decimal field takes a decimal comma and keeps to its lower bound; its amount is the price.
        val (activity2, topUp) = openProduct("Credit top-up")
        val amount = fields(topUp).single()
        // 4,50 uses a decimal comma and is below the minimum of 5, so it is refused.
        amount.type("4,50")
        assertFalse(topUp.addToCart())
        assertEquals("At least 5.", amount.error())
        amount.type("12,50")
        assertTrue(topUp.addToCart())
        // 3 × 1,90 + 12,50
        assertEquals(0, CartContext.getGlobal().total.compareTo(java.math.BigDecimal("18.20")))
        assertTrue("Cart: 2 products, 18,20 €" in texts(activity2.window.decorView))
    }
}
