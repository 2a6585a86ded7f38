package app.core

import android.content.Context
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo

/** Builds new push subscriptions; null when the data a subscription needs is missing. */
object PushAboFactory {
    /** The length of the daily window an interval subscription watches, from the connection's departure. */
    private const val INTERVAL_MINUTES = 60

    /** A subscription to [connection]; it needs the reconstruction key the server finds it again by. */
    @JvmStatic
    fun createConnectionAbo(context: Context?, connection: Connection, requestParams: ConnectionRequestParams?): ConnectionPushAbo? =
        if (PushRepository.getInstance().supportsPush(connection)) ConnectionPushAbo(null, connection, requestParams) else null

    /**
     * A subscription to the search [requestParams] in the hour from [connection]'s departure; it
     * needs the search and the key of the connection in its result list ([requestKey]).
     */
    @JvmStatic
    fun createIntervalAbo(context: Context, connection: Connection, requestParams: ConnectionRequestParams?, requestKey: String?): IntervalPushAbo? {
        if (requestParams == null || requestKey == null) return null
        return createIntervalAbo(requestParams, connection.getDate().withTime(connection.getDeparture().departureTime))
    }

    /** A subscription to the search [requestParams] in the hour from [begin] (the search's time, else now). */
    @JvmStatic
    fun createIntervalAbo(requestParams: ConnectionRequestParams, begin: ClockTime = ClockTime(requestParams.time ?: ClockTime())) =
        IntervalPushAbo(null, requestParams, begin, ClockTime(begin).apply { addMinutes(INTERVAL_MINUTES) })
}
