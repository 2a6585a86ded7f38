package app.core

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.utils.AppUtils

/**
 * Up to 15 stations: the given [locations] that share a product with [productMask] (0 takes all),
 * or with a negative mask the favourite stations, nearest to [position] first.
 */
class LocationListAdapter(
    @JvmField val itemContext: Context,
    @JvmField val itemListener: StationItem.Listener,
    @JvmField val productMask: Int,
    @JvmField val addAtTop: Boolean,
) : RecyclerView.Adapter<LocationListAdapter.Holder>() {

    class Holder(view: FrameLayout) : RecyclerView.ViewHolder(view)

    /** Told when a location of a list is tapped; [selected] tells whether it is picked now. */
    interface OnLocationClickListener {
        fun onLocationClicked(location: Location, selected: Boolean)
    }

    /** The source locations and their items, matched by index. */
    @JvmField
    val locations: MutableList<Location> = ArrayList()

    @JvmField
    val items: MutableList<Any?> = ArrayList()

    /** The items shown. */
    @JvmField
    val visibleItems: MutableList<StationItem> = ArrayList()

    /** The present position, for sorting the favourites. */
    @JvmField
    var position: GeoPoint? = null

    /** Takes new source locations and rebuilds the list. */
    fun setLocations(locations: List<Location>) {
        this.locations.clear()
        this.locations.addAll(locations)
        items.clear()
        locations.mapTo(items) { StationItem.factory.create(it, itemContext, itemListener) }
        rebuild()
    }

    fun rebuild() {
        AppUtils.runOnUiThread(DispatchRunnable3(this, 4))
    }

    override fun getItemCount(): Int = visibleItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(FrameLayout(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val frame = holder.itemView as ViewGroup
        frame.removeAllViews()
        val view = visibleItems[position].view
        (view.parent as? ViewGroup)?.removeView(view)
        frame.addView(view)
    }
}
