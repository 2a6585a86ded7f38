/*
 * Shows one time of a stop on the text view: a known real time wins over the planned one, and an
 * empty text stands for no time.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.data.Stop

/** A stop's departure or arrival time, HH:MM, the real-time one where known (TrainFlyout). */
class StopTimeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setStop(stop: Stop, departure: Boolean) {
        val planned = if (departure) stop.departureTime else stop.arrivalTime
        val realtime = if (departure) stop.rtDepartureTime else stop.rtArrivalTime
        // A negative value means unknown. Example: a real time of -1 and a planned 1230 give 1230.
        val time = if (realtime >= 0) realtime else planned
        // If both times are negative, the text is empty.
        text = if (time < 0) "" else app.core.ConnectionDetailsBaseAdapter.formatTime(time)
    }
}
