/*
 * Drives the shop from the dashboard to the form of Single ticket AB and checks how its two
 * location fields get their stations. The start and destination are filled from a simulated GPS
 * position, and then the destination is filled again through the station picker. Finally the test
 * reads the ids the fields write into JSON and adds the product to the cart. The cart from
 * CartContext.getGlobal() is shared across tests, so it is emptied after each one.
 */
package de.rendavia.mticket

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import de.rendavia.mticket.ShopStandInRule.Companion.idleUntil
import de.rendavia.mticket.ShopStandInRule.Companion.row
import de.rendavia.mticket.ShopStandInRule.Companion.texts
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.fragment.context.CartContext
import de.rendavia.mticket.fragment.location.LocationFragment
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShopLocationFieldTest {
    @get:Rule
    val shop = ShopStandInRule()

    @After
    fun emptyCart() = CartContext.getGlobal().clear()

    /**
     * Every FieldView keeps its text in the child with id tickeos_field_input, and this test reads
     * the stations from there.
     */
    private fun FieldView.input() = findViewById<EditText>(R.id.tickeos_field_input)

    @Test
    fun locationFieldsTakeTheNearestStopAndAPickedStation() {
        val app = RuntimeEnvironment.getApplication()
        // Fine location permission and an enabled GPS provider on the shadow LocationManager are
        // both set up before simulateLocation is used below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        val activity = Robolectric.buildActivity(TickeosActivity::class.java).setup().get()
        val root = activity.window.decorView
        // Each step waits with idleUntil because the rows appear only after loading. Clicking too
        // early would find no row, and the !! would then fail the test.
        idleUntil { "Single tickets" in texts(root) }
        row(root, "Single tickets")!!.performClick()
        idleUntil { "Single ticket AB" in texts(root) }
        row(root, "Single ticket AB")!!.performClick()
        idleUntil { activity.eosFragmentManager.currentFragment is ProductFragment }
        val fragment = activity.eosFragmentManager.currentFragment as ProductFragment
        val form = fragment.requireView().findViewById<android.view.ViewGroup>(R.id.tickeos_product_fields)
        // Takes the form's first three FieldViews: the first is skipped, the second is the start
        // and the third the destination. A form with fewer than three children throws here.
        val (_, start, destination) = (0 until form.childCount).map { form.getChildAt(it) as FieldView }
        // Without a position the required stations are missing, so the product stays out of the cart.
        assertFalse(fragment.addToCart())

        // A position near Central Station: both location fields take the nearest stop the geo service names.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.5250
            longitude = 13.3700
            time = System.currentTimeMillis()
        })
        // Both inputs are compared, so the wait ends only once the start and the destination have
        // both been filled.
        idleUntil { start.input().text.toString() == "Central Station" && destination.input().text.toString() == "Central Station" }
        assertTrue(start.findViewById<TextInputLayout>(R.id.tickeos_field_input_layout).helperText.toString().contains("Nearest stop"))

        // A tap on the destination opens the station picker; a name search finds the station, a tap takes it.
        destination.input().performClick()
        idleUntil { activity.eosFragmentManager.currentFragment is LocationFragment }
        activity.findViewById<EditText>(R.id.tickeos_location_query).setText("market")
        idleUntil { "Market Square" in texts(root) }
        // The query narrows the list, so the station shown before is no longer among the texts.
        assertTrue("Central Station" !in texts(root))
        row(root, "Market Square")!!.performClick()
        // The identity check (===) makes sure the picker returned to this same product screen.
        idleUntil { activity.eosFragmentManager.currentFragment === fragment && fragment.view != null }
        assertEquals("Market Square", destination.input().text.toString())
        assertEquals("Central Station", start.input().text.toString())

        val values = JsonObject()
        // Each field writes into the shared JsonObject under its own key, here destination and
        // start, as an object that carries an id.
        destination.field.fillJson(values, true, false)
        start.field.fillJson(values, true, false)
        assertEquals("S2", values.getAsJsonObject("destination").get("id").asString)
        assertEquals("S1", values.getAsJsonObject("start").get("id").asString)
        // With both stations set, addToCart now returns true, where it returned false before the
        // position arrived.
        assertTrue(fragment.addToCart())
    }
}
