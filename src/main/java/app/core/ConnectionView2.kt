package app.core

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.stationtable.R

/** The view of a station board row: its title and the times of its departures, the next one alone while collapsed. */
class ConnectionView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun bind(entry: GroupedStationTableEntry) {
        val group = entry.entryData
        findViewById<TextView>(R.id.text_stationtable_title).text = group.title
        val shown = if (entry.expanded) group.entries else listOfNotNull(group.nextBestEntry)
        findViewById<TextView>(R.id.text_stationtable_times).text = shown.joinToString("  ") { clock(it) }
        setOnClickListener { entry.host.onEntryClicked(entry) }
    }

    private fun clock(entry: StationTableEntry): String {
        val time = entry.stop.departureTime.takeIf { it >= 0 } ?: entry.stop.arrivalTime
        return String.format("%02d:%02d", time / 100 % 100, time % 100)
    }
}
