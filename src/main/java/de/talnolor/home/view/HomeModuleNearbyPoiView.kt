package de.talnolor.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.utils.ViewUtils

/**
 * The home-screen module with the points of interest near the user: a list of names with their
 * distance, a progress indicator while they are looked up and a note when there are none.
 */
class HomeModuleNearbyPoiView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeModuleView(context, attrs), HomeLocationModule {

    /** A point of interest [distance] metres away. */
    class PoiItem(val location: Location, val distance: Int)

    /** How many items the list shows at most, and whether it shows their distance. */
    class AdapterOptions(val maxCount: Int, val showDistance: Boolean)

    class PoiAdapter : RecyclerView.Adapter<PoiAdapter.Holder>() {
        class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

        private var items: List<PoiItem> = emptyList()
        private var options = AdapterOptions(Int.MAX_VALUE, true)

        /** Shows [list] (none for null) as [options] say. */
        fun setData(list: List<PoiItem>?, options: AdapterOptions) {
            items = list.orEmpty().take(options.maxCount)
            this.options = options
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        )

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.textView.text = if (options.showDistance) {
                holder.textView.context.getString(R.string.haf_home_module_poi_distance, item.location.name, item.distance)
            } else {
                item.location.name
            }
        }
    }

    val adapter = PoiAdapter()
    var adapterOptions = AdapterOptions(DEFAULT_MAX_COUNT, true)

    private val listView: RecyclerView
    private val progressView: View
    private val emptyView: View
    private var contentReady = false

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_home_module_nearby_poi, this, true)
        listView = findViewById(R.id.home_module_poi_list)
        progressView = findViewById(R.id.home_module_poi_progress)
        emptyView = findViewById(R.id.home_module_poi_empty)
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter
    }

    /** Whether the module has had its first result. */
    fun setContentReady(ready: Boolean) {
        contentReady = ready
    }

    /** Shows the progress indicator while [loading], else the list or, when [empty], the note. */
    fun updateState(loading: Boolean, empty: Boolean) {
        ViewUtils.setVisible(progressView, loading || !contentReady)
        ViewUtils.setVisible(emptyView, !loading && contentReady && empty)
        ViewUtils.setVisible(listView, !loading && contentReady && !empty)
    }

    // Set by the home screen's module builder (ObserverDispatch kind 2).
    var activity: androidx.fragment.app.FragmentActivity? = null
    var navigation: app.core.TariffArgs? = null
    var poiListener: PoiListener? = null

    /** Takes the points of interest found near the user into the list, on the UI thread. */
    inner class PoiListener {
        fun onResult(items: List<PoiItem>?) = app.core.NearbyPoiCallback(this@HomeModuleNearbyPoiView).onResult(items)
    }

    /**
     * With a position found, looks up the places the server knows within [MAX_DISTANCE] metres (HCI reverse lookup) on a
     * background thread and lists them with their distance; without one the list stays empty.
     */
    override fun setLocationState(position: de.talnolor.positioning.GeoPositioning?, state: HomeLocationModule.LocationState, firstFix: Boolean) {
        if (position == null || state != HomeLocationModule.LocationState.FOUND) return poiListener?.onResult(null) ?: Unit
        Thread {
            val request = com.google.gson.JsonObject().apply {
                add("pos", app.core.HciClient.coord(position.point, null))
                addProperty("maxLoc", adapterOptions.maxCount)
                addProperty("maxDist", MAX_DISTANCE)
            }
            val places = try {
                app.core.HciClient.toLocations(app.core.HciClient.call(context, de.talnolor.hci.model.HCIServiceMethod.REVERSE_LOOKUP, request))
            } catch (e: Exception) {
                emptyList()
            }
            poiListener?.onResult(places.filter { it.geoPoint != null }.map { place ->
                val metres = FloatArray(1)
                val point = place.requireGeoPoint()
                android.location.Location.distanceBetween(position.latitude, position.longitude, point.latitude, point.longitude, metres)
                PoiItem(place, metres[0].toInt())
            })
        }.start()
    }

    companion object {
        const val DEFAULT_MAX_COUNT = 5
        const val MAX_DISTANCE = 1000
    }
}
