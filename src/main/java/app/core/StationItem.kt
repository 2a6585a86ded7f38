package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import de.talnolor.data.Location

/** A station row: its name and, once known, its distance; a click hands the station to [listener]. */
class StationItem(
    @JvmField val location: Location,
    context: Context,
    private val listener: Listener,
) {
    fun interface Listener {
        fun onStationClicked(location: Location)
    }

    fun interface Factory {
        fun create(location: Location, context: Context, listener: Listener): StationItem
    }

    @JvmField
    val view: View = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, null, false).apply {
        setOnClickListener { listener.onStationClicked(location) }
    }

    /** The distance in meters, 0 while unknown. */
    @JvmField
    var distance = 0

    /** Shows the name and the distance. */
    fun bind() {
        view.findViewById<TextView>(android.R.id.text1).text = location.name
        view.findViewById<TextView>(android.R.id.text2).text = if (distance > 0) "$distance m" else null
    }

    companion object {
        @JvmField
        var factory: Factory = Factory { location, context, listener -> StationItem(location, context, listener) }
    }
}
