/*
 * Follows a widget refresh from start to finish. The shop screen's product sync fills the
 * catalogue, and favourites are written straight into the database. The provider's onUpdate starts
 * AppWidgetUpdateService. The rows the service writes are then read back through AppWidgetItemPeer
 * until every price has arrived.
 */
package de.rendavia.mticket

import android.appwidget.AppWidgetManager
import android.content.ContentValues
import de.rendavia.mticket.ShopStandInRule.Companion.idleUntil
import de.rendavia.mticket.ShopStandInRule.Companion.texts
import de.rendavia.mticket.common.PriceFormatter
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.services.widget.AppWidgetItemPeer
import de.rendavia.mticket.services.widget.AppWidgetUpdateService
import de.rendavia.mticket.services.widget.ProductsAppWidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class ProductsWidgetTest {
    @get:Rule
    val shop = ShopStandInRule()

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aWidgetUpdateListsTheFavouritesThenTheProductsWithTheBackendsPrices() {
        // The shop's product sync has run (the shop's screen), and one favourite is saved: two short trips.
        val shopActivity = Robolectric.buildActivity(TickeosActivity::class.java).setup().get()
        // Waits for the product sync, whose products the widget lists later.
        idleUntil { "Short trip" in texts(shopActivity.window.decorView) }
        // favorite_field_values holds the form's values as JSON; quantity 2 is what the backend
        // prices for two travellers.
        DatabaseProvider.getInstance(app).writableDatabase.insert("favorite", null, ContentValues().apply {
            put("backend_key", "talnolor")
            put("favorite_order", 0)
            put("favorite_name", "Two to work")
            put("favorite_product_identifier", "tickeos-301")
            put("favorite_field_values", "{\"quantity\":\"2\"}")
        })
        // A second favourite names a product the shop no longer sells: the widget leaves it out.
        DatabaseProvider.getInstance(app).writableDatabase.insert("favorite", null, ContentValues().apply {
            put("backend_key", "talnolor")
            put("favorite_order", 1)
            put("favorite_name", "Old pass")
            put("favorite_product_identifier", "tickeos-999")
            put("favorite_field_values", "{}")
        })

        // The placed widget's update starts the refresher.
        shadowOf(app).clearStartedServices()
        ProductsAppWidgetProvider().onUpdate(app, AppWidgetManager.getInstance(app), intArrayOf(7))
        val started = shadowOf(app).nextStartedService
        assertEquals(AppWidgetUpdateService::class.java.name, started.component!!.className)
        // Robolectric only records the start, so the service is built from that intent and its
        // start command is run by hand.
        Robolectric.buildService(AppWidgetUpdateService::class.java, started).create().startCommand(0, 1)

        val peer = AppWidgetItemPeer(app)
        // Names can be written before prices, so this waits for three rows that all carry a price;
        // the unsold favourite never becomes a fourth.
        idleUntil { peer.queryAll(null, true, null).let { rows -> rows.size == 3 && rows.all { it.price != null } } }
        val rows = peer.queryAll(null, true, null)
        // The favourite first (priced by the backend for its two travellers), then the products shown without a category.
        assertEquals(listOf("Two to work", "Short trip", "Credit top-up"), rows.map { it.name })
        // 3.80 is twice the 1.90 Short trip price asserted next.
        assertEquals(PriceFormatter.format(BigDecimal("3.80"), "EUR"), rows[0].price)
        assertEquals(PriceFormatter.format(BigDecimal("1.90"), "EUR"), rows[1].price)
    }
}
