package de.talnolor.app.menu.navigationactions

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.core.NavigationAction
import app.core.TariffArgs
import de.rendavia.mticket.TickeosActivity
import de.talnolor.android.R

/** The mobile ticket shop: its screens live in their own activity, which opens on the shop's dashboard. */
object TicketShop : NavigationAction("ticket_shop", R.string.haf_nav_title_tickets, 0, "de.rendavia.mticket.fragment.dashboard.DashboardFragment") {
    override fun execute(activity: FragmentActivity, navigation: TariffArgs) {
        activity.startActivity(Intent(activity, TickeosActivity::class.java))
    }
}
