package de.talnolor.data

import android.content.Context
import app.core.ClockTime
import app.core.ConnectionRequestParams
import app.core.PushAbo
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel
import java.util.Calendar

/**
 * A push subscription with the messages received for it (oldest first), as the notification history lists them.
 * Types: 1 region, 2 connection, 3 interval, 4 journey.
 */
class PushSubscription(val abo: PushAbo, private val events: List<PushEvent>) {
    private var savedState: String? = null

    fun getType(): Int = when (abo) {
        is RegionPushAbo -> 1
        is ConnectionPushAbo -> 2
        is IntervalPushAbo -> 3
        else -> 4
    }

    fun getMessageCount(): Int = events.size

    fun getMessageDate(index: Int): ClockTime = ClockTime(events[index].time)

    fun isMessageUnread(index: Int): Boolean = !events[index].read

    fun getMessageText(context: Context, index: Int): String = events[index].text

    /** The request of a connection or interval subscription. */
    fun getRequestParams(): ConnectionRequestParams? = when (abo) {
        is IntervalPushAbo -> abo.requestParams
        is ConnectionPushAbo -> abo.requestParams
        else -> null
    }

    /** The next day from [from] on (today included) that an interval subscription watches (its Calendar weekdays), at its begin time. */
    fun getNextDate(from: ClockTime): ClockTime {
        val begin = (abo as? IntervalPushAbo)?.begin ?: return from
        val days = abo.weekdays
        for (offset in 0..7) {
            val day = ClockTime(from.timeMillis + offset * 86_400_000L)
            if (days.isEmpty() || day.secondsUntil(Calendar.DAY_OF_WEEK) in days) return day.withTime(begin.minute())
        }
        return from
    }

    fun setSavedState(state: String?) {
        savedState = state
    }

    fun getSavedState(): String? = savedState

    override fun toString(): String = PushMessageListViewModel.describe(abo) ?: ""
}
