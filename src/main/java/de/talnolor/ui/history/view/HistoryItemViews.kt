package de.talnolor.ui.history.view

import android.content.Context
import android.util.AttributeSet
import app.core.Connection
import app.core.ConnectionRequestParams
import de.talnolor.data.Location
import app.core.ConnectionDetailsBaseAdapter.Companion.formatTime

/** A used stop or place. */
class LocationHistoryItemView(context: Context, attrs: AttributeSet?) : HistoryItemView<Location>(context, attrs) {
    override fun describe(data: Location): CharSequence = data.name
}

/** A saved trip: its day, departure and arrival. */
class ConnectionHistoryItemView(context: Context, attrs: AttributeSet?) : HistoryItemView<Connection>(context, attrs) {
    override fun describe(data: Connection): CharSequence {
        val dep = data.departure()
        val arr = data.arrival()
        return "${android.text.format.DateFormat.getMediumDateFormat(context).format(data.getDate().toMillis())}  " +
            "${formatTime(dep.departureTime)} ${dep.location.name} – ${formatTime(arr.arrivalTime)} ${arr.location.name}"
    }
}

/** A search made: from start to destination. */
class ConnectionRequestHistoryItemView(context: Context, attrs: AttributeSet?) : HistoryItemView<ConnectionRequestParams>(context, attrs) {
    override fun describe(data: ConnectionRequestParams): CharSequence = "${data.start?.name} → ${data.target?.name}"
}

/** A station board asked for. */
class StationTableRequestHistoryItemView(context: Context, attrs: AttributeSet?) : HistoryItemView<Any>(context, attrs)

/** A favourite place near the current position. */
class NearbyFavoriteItemView(context: Context, attrs: AttributeSet?) : HistoryItemView<Location>(context, attrs) {
    override fun describe(data: Location): CharSequence = data.name
}
