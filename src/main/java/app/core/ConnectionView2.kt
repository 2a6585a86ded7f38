package app.core

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import de.talnolor.android.stationtable.R
import de.talnolor.ui.view.ExpandView

/** The view of a station board row: its title and the times of its departures, the next one alone while collapsed. */
class ConnectionView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ExpandView(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The expand icon follows the row's state, with a description for accessibility.
        indicator = findViewById(R.id.stationtable_expand_icon)
        ExpandDetailsListener(this, null)
    }

    fun bind(entry: GroupedStationTableEntry) {
        val group = entry.entryData
        findViewById<TextView>(R.id.text_stationtable_title).text = group.title
        val shown = if (entry.expanded) group.entries else listOfNotNull(group.nextBestEntry)
        findViewById<TextView>(R.id.text_stationtable_times).text = shown.joinToString("  ") { clock(it) }
        setOnClickListener { entry.host.onEntryClicked(entry) }
        setExpanded(entry.expanded)
    }

    private fun clock(entry: StationTableEntry): String {
        val time = entry.stop.departureTime.takeIf { it >= 0 } ?: entry.stop.arrivalTime
        return ConnectionDetailsBaseAdapter.formatTime(time)
    }
}
