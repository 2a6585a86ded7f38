/*
 * Wraps one owner object of varying kind and offers operations that each cast owner to the type
 * they need. A method works only when the matching constructor was used: getCountdownText expects
 * a Connection, reset a MapStateHolder, and onLocationClicked a BinaryFunction. Any other owner
 * makes the cast throw ClassCastException.
 */
package app.core

import de.talnolor.data.Location
import de.talnolor.spf.R
import de.talnolor.utils.CalendarUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.Text
import de.talnolor.utils.extension.getDateText

class ConnectionItemBinder : LocationListAdapter.OnLocationClickListener {
    constructor(onLocationClick: BinaryFunction<Location, Boolean, *>) {
        this.owner = onLocationClick;
    }

    constructor(c: Connection) {
        this.owner = c;
    }

    constructor(block: ContentBlock) {
        this.owner = block;
    }

    constructor(mapState: MapStateHolder<*>) {
        this.owner = mapState;
    }

    fun getCountdownText(date: CalendarDate): Text {
        val connection = this.owner as Connection
        val section = connection.getSection(0)
        val sectionCalendar = CalendarUtils.getSectionCalendar(connection, section, true)
        val sameConnection = this.owner as Connection
        // i is the day number of the first section's calendar minus that of date; a departure
        // tomorrow gives 1, and one ten days ahead gives 10.
        val i = CalendarUtils.getSectionCalendar(sameConnection, sameConnection.getSection(0), true).getDayNumber() - date.getDayNumber()

        val text: Text;
        if (i == 0) {
            // Same day: minutes from date's time to the best stop time of the first section's
            // departure stop, or -1 without a section; 60 or more minutes uses the SHORT format.
            val minutes = if (section == null) -1 else CalendarUtils.getTimeDiff(TalnolorTariffHelper.getBestStopTime(section.getDepartureStop(), true), date.getTime())
            text = StringUtils.formatDurationMinutes(minutes, if (minutes >= 60) StringUtils.DurationFormatType.SHORT else StringUtils.DurationFormatType.NORMAL)
        } else if (i == 1) text = Text.FromResource(R.string.haf_navigation_countdown_tomorrow)
        else if (i <= 7) text = Text.FromResource(R.string.haf_navigation_countdown_in_days, i)
        else text = sectionCalendar.date.getDateText();
        return text;
    }

    val owner: Any;

    /**
     * Attaches the view, runs the actions queued while no view was set, then clears the queue and
     * the pending request so nothing runs twice.
     */
    fun reset(mapView: MapViewImpl) {
        val state = this.owner as MapStateHolder<*>;
        state.mapView = mapView;
        for (action in state.pendingActions) {
            action.execute();
        }

        (this.owner as MapStateHolder<*>).pendingActions.clear();
        (this.owner as MapStateHolder<*>).pendingRequest = null;
    }

    override fun onLocationClicked(location: Location, selected: Boolean) {
        ((this.owner as BinaryFunction<Location, Boolean, *>).invoke(location, selected));
    }
}
