package app.core

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.store.ticket.TicketDataSource
import de.talnolor.android.R
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.TicketShop
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The menu's ticket shop entry reads "Active tickets" while a valid ticket is stored (SwitchObserver kind 0). */
@RunWith(RobolectricTestRunner::class)
class TicketShopTitleTest {
    /** The title the drawer shows for the ticket shop entry, once the stored tickets were read. */
    private fun shopTitle(activity: MainActivity, expected: String): String {
        val list = activity.findViewById<RecyclerView>(R.id.drawer_list)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<DrawerItemViewHolder>
        var title = ""
        for (i in 0 until 100) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val row = adapter.createViewHolder(list, 0)
            adapter.bindViewHolder(row, NavigationActionProvider.all.indexOf(TicketShop))
            title = row.titleView!!.text.toString()
            if (title == expected) break
        }
        return title
    }

    @Test
    fun theTicketShopEntryFollowsTheStoredValidTickets() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val app = RuntimeEnvironment.getApplication()
        val store = TicketDataSource(app, DatabaseProvider.getInstance(app))
        store.clear()
        controller.pause().resume()
        assertEquals("Tickets", shopTitle(controller.get(), "Tickets"))

        // A ticket bought in the shop's activity is stored there; back in the app, the entry says so.
        val end = System.currentTimeMillis() + 86_400_000L
        store.replaceAll(listOf("""{"purchase_id":"p1","title":"Day pass","validity_begin":0,"validity_end":$end}"""), listOf("p1"))
        controller.pause().resume()
        assertEquals("Active tickets", shopTitle(controller.get(), "Active tickets"))
    }
}
