/*
 * Checks how the ticket shop is reached and shown. openShopFromMenu walks the main drawer to the
 * shop entry and starts the TickeosActivity it requests. The first test reads the dashboard that
 * the product sync fills. The second checks that the shop binds its service while started and
 * unbinds it when stopped.
 */
package de.rendavia.mticket

import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.DrawerItemViewHolder
import app.core.MainActivity
import de.rendavia.mticket.ShopStandInRule.Companion.idleUntil
import de.rendavia.mticket.ShopStandInRule.Companion.texts
import de.talnolor.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShopDashboardTest {
    @get:Rule
    val shop = ShopStandInRule()

    companion object {
        /** Opens the app, picks the drawer's ticket shop entry and starts the activity it asks for. */
        fun openShopFromMenu(): TickeosActivity {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
            // The home menu item opens the drawer; assertTrue checks the click was handled.
            assertTrue(shadowOf(main).clickMenuItem(android.R.id.home))
            // Forty 20 ms steps give the drawer's slide 800 ms; computeScroll advances its
            // scroller after each step.
            repeat(40) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                drawer.computeScroll()
            }
            assertTrue(drawer.isDrawerOpen(GravityCompat.START))
            val list = main.findViewById<RecyclerView>(R.id.drawer_list)
            // The drawer binds only the rows it shows: scroll each into view before reading it.
            val entry = (0 until list.adapter!!.itemCount).asSequence().map {
                // Measuring and laying out at the list's current size after scrolling makes the
                // RecyclerView bind the row at that position.
                list.scrollToPosition(it)
                list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
                list.layout(list.left, list.top, list.right, list.bottom)
                list.findViewHolderForAdapterPosition(it) as DrawerItemViewHolder
            }.first { it.titleView!!.text.toString() in listOf("Tickets", "Active tickets") } // the latter while a valid ticket is stored
            entry.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Robolectric records the intent instead of launching it, so the activity is built
            // from that intent.
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(TickeosActivity::class.java.name, intent.component!!.className)
            return Robolectric.buildActivity(TickeosActivity::class.java, intent).setup().get()
        }
    }

    @Test
    fun theMenuEntryOpensTheDashboardWithTheBackendsProducts() {
        val shopActivity = openShopFromMenu()
        val root = shopActivity.window.decorView
        // The product sync asks the stand-in; the dashboard lists its categories and the products shown without one, with "from" prices.
        idleUntil { "Short trip" in texts(root) }
        val shown = texts(root)
        assertEquals("Tickets", shopActivity.title.toString())
        // The ten texts after "All tickets" in layout order are two categories, each with name and
        // description, then two uncategorised products, each with name, description and "from"
        // price.
        val all = shown.indexOf("All tickets")
        assertTrue(all >= 0)
        assertEquals(listOf("Single tickets", "One journey within the zones", "Passes", "Travel as often as you like",
            "Short trip", "Up to three stops", "from 1,90 €", "Credit top-up", "Add credit to your account", "from 10,00 €"),
            shown.subList(all + 1, all + 11))
        assertTrue("Favourites" in shown)
        assertTrue("Expired tickets" in shown)
    }

    @Test
    fun theShopKeepsItsServiceBoundWhileItIsShown() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(TickeosActivity::class.java).setup()
        // single() requires setup to have bound exactly one service.
        val bound = shadowOf(app).boundServiceConnections.single()
        // A separate service instance, used only to check the type of binder it returns.
        val binder = Robolectric.buildService(de.rendavia.ticketkauf.service.TickeosMobileService::class.java).create().get()
            .onBind(android.content.Intent())
        assertTrue(binder is de.rendavia.ticketkauf.service.TickeosMobileService.LocalBinder)
        controller.stop()
        // stop() unbinds that same connection and leaves none bound.
        assertEquals(listOf(bound), shadowOf(app).unboundServiceConnections)
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
    }
}
