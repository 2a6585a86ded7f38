/*
 * Builds the whole row list once, when the adapter is created, so later changes to the summary are
 * not shown. Each row is bound to a plain padded TextView, and a tap is handled only on rows that
 * carry a ticket with a tariff result.
 */
package de.talnolor.tariff

import android.app.Activity
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.TariffSummary
import app.core.TicketInfo
import de.talnolor.app.MainConfig

/**
 * The tickets of a [summary] as rows: [MainConfig.TariffListMode.GROUPED] puts each section's title
 * above its tickets, UNGROUPED lists the tickets alone. An optional [header] row comes first and,
 * with [showAttributes], the summary's attribute texts last. A tapped ticket with a tariff result
 * goes to [handler].
 */
class TariffListAdapter(
    private val activity: Activity,
    private val summary: TariffSummary,
    private val showAttributes: Boolean,
    private val header: CharSequence?,
    private val handler: TariffEntryView.OnTariffClickListener,
    private val mode: MainConfig.TariffListMode,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Title rows are drawn bold. The header, section-title and attribute rows have no ticket, so
     * they are never clickable.
     */
    private class Row(val text: CharSequence, val title: Boolean, val ticket: TicketInfo?)

    private val rows: List<Row> = ArrayList<Row>().apply {
        header?.let { add(Row(it, true, null)) }
        for (section in summary.sections) {
            // Sections with a null or empty title get no title row, even in GROUPED mode.
            if (mode == MainConfig.TariffListMode.GROUPED && !section.title.isNullOrEmpty()) add(Row(section.title, true, null))
            for (ticket in section.tickets) {
                // The ticket's title, or its name if the title is null, is followed by the price
                // text, and null parts are dropped; for example, a null title, name "Day" and
                // price "5 €" give "Day 5 €".
                add(Row(listOfNotNull(ticket.title ?: ticket.name, ticket.priceText).joinToString(" "), false, ticket))
            }
        }
        if (showAttributes) summary.attributes.forEach { add(Row(it, false, null)) }
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(activity).apply {
            // 8 dp in pixels: at density 2.0 this is 16 px of padding above and below and 32 px at
            // the sides.
            val padding = (8 * resources.displayMetrics.density).toInt()
            setPadding(padding * 2, padding, padding * 2, padding)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        val view = holder.itemView as TextView
        view.text = row.text
        view.setTypeface(null, if (row.title) Typeface.BOLD else Typeface.NORMAL)
        val result = row.ticket?.tariffResult
        // Listener and clickability are set again on every bind because holders are recycled.
        // isClickable must be set after the listener, since setting a listener, even null, makes
        // the view clickable.
        view.setOnClickListener(if (result == null) null else android.view.View.OnClickListener { handler.onTariffClicked(result, "tariff-pressed") })
        view.isClickable = result != null
    }
}
