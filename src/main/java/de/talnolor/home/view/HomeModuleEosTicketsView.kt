/*
 * Lists the title of each ticket that TicketDataSource returns, one text row per ticket, and shows
 * a note when there are none. A tap anywhere on the module opens the "ticket_shop" navigation
 * action. The rows are built in the constructor and rebuilt on each resume, so tickets stored in
 * the meantime appear once the screen returns.
 */
package de.talnolor.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.core.NavigationActivity
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.store.ticket.TicketDataSource
import de.talnolor.android.R
import de.talnolor.app.menu.NavigationActionProvider

/** The home module with the valid tickets bought in the ticket shop; a tap opens the shop. */
class HomeModuleEosTicketsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeModuleView(context, attrs) {

    private val rows = LinearLayout(context).apply { orientation = VERTICAL }
    private val emptyView = TextView(context).apply { setText(R.string.haf_home_module_eos_tickets_empty) }

    init {
        addView(rows)
        addView(emptyView)
        setOnClickListener {
            trackClick("tickets")
            // Does nothing when no action has that id or the context is not a NavigationActivity.
            NavigationActionProvider.getAction("ticket_shop")?.let { (context as? NavigationActivity)?.navigation?.navigateTo(it) }
        }
        // Without this the empty note, visible by default, would show until the first resume even
        // when tickets are stored.
        resume()
    }

    /** Shows the tickets the shop has stored. */
    override fun resume() {
        // The data source is made anew on each resume and read synchronously on the calling
        // thread.
        val tickets = TicketDataSource(context, DatabaseProvider.getInstance(context)).tickets
        // Clearing first keeps repeated resumes from appending duplicate rows.
        rows.removeAllViews()
        for (ticket in tickets) rows.addView(TextView(context).apply { text = ticket.title })
        emptyView.visibility = if (tickets.isEmpty()) VISIBLE else GONE
    }
}
