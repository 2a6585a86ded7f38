/*
 * Shows one flat list in which the first actionItems.size positions are action entries and the
 * rest are locations, mapped by itemAt. Both lists are public and filled from outside. The adapter
 * never notifies on its own, so a caller that changes either list must notify it. Each row shows a
 * single text, with a start icon only for action entries, and a tap hands the bound object to
 * clickListener.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.Location

/**
 * The suggestions under a location input: while nothing is typed, action entries (current
 * position, nearby, ... as [options] allow) come first; then the locations found.
 */
class LocationSuggestionAdapter(
    @JvmField val context: Context,
    @JvmField val options: Options,
) : RecyclerView.Adapter<LocationSuggestionAdapter.ViewHolder>() {

    /** Which action entries may be offered. */
    class Options(
        @JvmField val showCurrentPosition: Boolean = true,
        @JvmField val showNearby: Boolean = false,
        @JvmField val showNearbyJourneys: Boolean = false,
        @JvmField val showMapSelection: Boolean = false,
        @JvmField val showPoiNearby: Boolean = false,
    )

    /** Told which entry was picked: a [LocationActionItem] or a [Location]. */
    fun interface ClickListener {
        /**
         * Receives the same object the row was bound with, so callers tell the two kinds apart by
         * its type.
         */
        fun onSuggestionClicked(item: Any)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adapter: LocationSuggestionAdapter get() = this@LocationSuggestionAdapter
        val text: TextView = view.findViewById(android.R.id.text1)
    }

    @JvmField var locations = LocationList()
    @JvmField val actionItems: MutableList<LocationActionItem> = ArrayList()
    @JvmField var searchText: String? = null
    @JvmField var clickListener: ClickListener? = null

    override fun getItemCount(): Int = actionItems.size + locations.size

    /**
     * With two action items, positions 0 and 1 are actions and position 2 is locations[0].
     */
    private fun itemAt(position: Int): Any =
        if (position < actionItems.size) actionItems[position] else locations[position - actionItems.size]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemAt(position)
        if (item is LocationActionItem) {
            holder.text.text = item.text
            holder.text.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconResId, 0, 0, 0)
        } else {
            holder.text.text = (item as Location).name
            // Clears the icon so a holder recycled from an action row does not keep its drawable.
            holder.text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
        // The listener is read at tap time, so a clickListener set after binding still takes
        // effect; with none set the tap does nothing.
        holder.itemView.setOnClickListener { clickListener?.onSuggestionClicked(item) }
    }
}
