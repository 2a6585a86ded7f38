/*
 * Builds a flat row list from an optional current-position placeholder, the fixed entries in items
 * and the latest results. It binds each row as a two-line item whose subtitle is the straight-line
 * distance from the last known point. setItems and updatePosition trigger a full redraw. Changes
 * to query, showHeader or items take effect only after updateItems runs again. A tap on the
 * placeholder asks callback for a position, a tap on a location posts it as a fragment result, and
 * any other entry runs its own click handler against the hosting screen.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.GeoPoint
import de.talnolor.spf.R
import de.talnolor.utils.putLocation

/**
 * The rows of the location search: the fixed entries first (current position, preselection,
 * contacts permission), then the found locations with their distance from [updatePosition].
 * A tapped location goes to the search screen as its picked location.
 */
class LocationSearchAdapter(
    private val context: Context,
    private val configuration: LocationSearchConfiguration,
) : RecyclerView.Adapter<LocationSearchAdapter.Holder>() {

    interface Callback {
        /**
         * The only call in this adapter passes 1, from a tap on the current-position row.
         */
        fun onRequestCurrentPosition(maxResults: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(android.R.id.text1)
        val subtitle: TextView = view.findViewById(android.R.id.text2)
    }

    var callback: Callback? = null
    /** The text searched for; an empty query shows the current-position row. */
    var query: String = ""
    /** Whether the current-position row heads the list. */
    var showHeader: Boolean = true
    /** The fixed entries. */
    val items: MutableList<ListEntry> = ArrayList()
    private val results = ArrayList<ListEntry>()
    /**
     * The flattened view of what is shown: an optional null placeholder, then items, then results.
     * getItemCount and onBindViewHolder index it directly, so it must be rebuilt before notifying.
     */
    private val rows = ArrayList<ListEntry?>()
    private var position: GeoPoint? = null

    /**
     * Replaces the results wholesale, so an empty list clears them. It then rebuilds rows so the
     * fixed entries stay ahead of the new results, and redraws everything.
     */
    fun setItems(entries: List<ListEntry>) {
        results.clear()
        results.addAll(entries)
        updateItems()
        notifyDataSetChanged()
    }

    /** Rebuilds the rows from the fixed entries and the results; null stands for the current position. */
    fun updateItems() {
        rows.clear()
        // The placeholder needs all three conditions: for example a query of "ab" drops it even
        // when the header and the configuration allow it.
        if (showHeader && configuration.currentPositionRequested && query.isEmpty()) rows.add(null)
        rows.addAll(items)
        rows.addAll(results)
    }

    /**
     * Only stores the point and redraws; rows are not rebuilt, since distances are computed at
     * bind time.
     */
    fun updatePosition(point: GeoPoint) {
        position = point
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: Holder, index: Int) {
        val entry = rows[index]
        val location = entry?.location
        holder.title.text = when {
            entry == null -> context.getString(R.string.haf_current_position)
            // A found location's name wins over the entry's type; only entries without a location
            // fall back to the type texts, and any other type reads as the contacts permission
            // entry.
            location != null -> location.name
            entry.type == ListEntryType.LOCATION_TARGET_SET -> context.getString(R.string.haf_location_target_set)
            entry.type == ListEntryType.LOCATION_START_SET -> context.getString(R.string.haf_location_start_set)
            else -> context.getString(R.string.haf_location_contact_permission)
        }
        val from = position
        val to = location?.geoPoint
        // Without a known point, or without a point for the entry, the subtitle is blanked, which
        // also clears text left on a recycled holder.
        holder.subtitle.text = if (from != null && to != null) {
            val distance = FloatArray(1)
            // distanceBetween writes the distance in metres into the first array slot; toInt
            // truncates, so 152.9 m shows as 152.
            android.location.Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, distance)
            context.getString(R.string.haf_location_distance, distance[0].toInt())
        } else ""
        // onShow runs on every bind of the permission row, so scrolling it back into view calls it
        // again.
        if (entry?.type == ListEntryType.CONTACT_PERMISSION) entry.contactHandler?.onShow()
        holder.itemView.setOnClickListener { view ->
            if (entry == null) {
                callback?.onRequestCurrentPosition(1)
            } else if (location != null) {
                FragmentResultManager.setResult(
                    LocationSearchFragment.ARGUMENT_CAMERA_INPUT,
                    Bundle().apply { putLocation(LocationSearchFragment.ARGUMENT_RESULT, location) })
            } else {
                // The hosting fragment is found from the tapped view; if it is not an IScreen the
                // tap is ignored.
                val screen = FragmentManager.findFragment<androidx.fragment.app.Fragment>(view) as? IScreen
                if (screen != null) entry.clickHandler?.onClick(view.context, screen)
            }
        }
    }
}
