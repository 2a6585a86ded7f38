/*
 * Shows a DrawerEntryHolder's entries as drawer rows. Each change of the entries replaces the
 * whole list and redraws every row. A bound row shows the given title, or else the entry's own
 * title resource, shows its icon if it has one, and hands its entry to the selection callback.
 */
package de.talnolor.app.menu.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.DrawerItemViewHolder
import app.core.NavigationEntry
import de.talnolor.spf.R

/** The drawer's rows: one per entry of [holder]; tapping a row hands its entry to [onSelect]. */
class TalnolorDrawerAdapter(
    holder: DrawerEntryHolder,
    /** The title an entry was given instead of its own, or null. */
    private val titleOf: (NavigationEntry) -> CharSequence? = { null },
    private val onSelect: (NavigationEntry) -> Unit,
) :
    RecyclerView.Adapter<DrawerItemViewHolder>(), DrawerEntryHolder.Listener {
    private var entries: List<NavigationEntry> = emptyList()

    init {
        // Registering calls onEntryListChanged at once, so the adapter holds the current entries
        // before the list first asks for a count.
        holder.addListener(this)
    }

    override fun onEntryListChanged(entries: List<NavigationEntry>) {
        this.entries = entries
        notifyDataSetChanged()
    }

    override fun getItemCount() = entries.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DrawerItemViewHolder(this, parent, R.layout.haf_view_drawer_item)

    override fun onBindViewHolder(viewHolder: DrawerItemViewHolder, position: Int) {
        val entry = entries[position]
        val title = titleOf(entry)
        if (title != null) viewHolder.titleView?.text = title else viewHolder.titleView?.setText(entry.titleResId)
        // An icon id of 0 means no icon, so the view is hidden and setImageResource is skipped.
        viewHolder.iconView?.visibility = if (entry.iconResId == 0) View.GONE else View.VISIBLE
        if (entry.iconResId != 0) viewHolder.iconView?.setImageResource(entry.iconResId)
        viewHolder.itemView.setOnClickListener { onSelect(entry) }
    }
}
