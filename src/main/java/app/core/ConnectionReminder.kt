package app.core

import android.content.Context

/** A reminder [leadMinutes] (by default [LEAD_MINUTES]) minutes before [connection] departs. */
class ConnectionReminder(val connection: Connection, val requestParams: ConnectionRequestParams?, val type: Type) {
    enum class Type { CONNECTION_REMINDER }

    /** When the reminder is due. */
    fun getDueTime(): ClockTime =
        connection.getDate().withTime(connection.getDeparture().departureTime).apply { addMinutes(-leadMinutes) }

    companion object {
        const val LEAD_MINUTES = 15

        @JvmStatic
        fun create(context: Context?, connection: Connection, requestParams: ConnectionRequestParams?, type: Type) =
            ConnectionReminder(connection, requestParams, type)
    }

    /** How many minutes before the departure the reminder is due; the reminder settings screen sets it. */
    var leadMinutes: Int = LEAD_MINUTES
}
