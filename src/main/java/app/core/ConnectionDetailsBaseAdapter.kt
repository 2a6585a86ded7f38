package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.data.Stop
import de.talnolor.ui.adapter.CustomListAdapter
import java.util.Locale

/**
 * The sections of a connection as rows: departure time and place, then arrival time and place. Each
 * row's tag is its section, so a click can tell which section was chosen.
 */
open class ConnectionDetailsBaseAdapter(protected val context: Context, connection: Connection) : CustomListAdapter() {

    /** Told about the rows of the list; the screen that shows the details implements it. */
    interface Listener

    var connection: Connection = connection
        set(value) {
            field = value
            notifyDataChanged()
        }

    override fun getCount(): Int = connection.sectionCount

    override fun getView(itemIndex: Int, parent: ViewGroup): View {
        val section = connection.getSection(itemIndex)
        val row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)
        row.findViewById<TextView>(android.R.id.text1).text = line(section.departure(), true)
        row.findViewById<TextView>(android.R.id.text2).text = line(section.arrival(), false)
        row.tag = section
        return row
    }

    override fun createHeaderView(parent: ViewGroup): View? = null

    companion object {
        /** The stop's departure (or arrival) time, its realtime one where known, before its name. */
        @JvmStatic
        fun line(stop: Stop, departure: Boolean): String {
            val planned = if (departure) stop.departureTime else stop.arrivalTime
            val realtime = if (departure) stop.rtDepartureTime else stop.rtArrivalTime
            val time = if (realtime >= 0) realtime else planned
            return if (time < 0) stop.location.name else formatTime(time) + "  " + stop.location.name
        }

        /** HH:MM of a DDHHMM time; the day offset is dropped. */
        @JvmStatic
        fun formatTime(time: Int): String = String.format(Locale.ROOT, "%02d:%02d", time / 100 % 100, time % 100)
    }
}
