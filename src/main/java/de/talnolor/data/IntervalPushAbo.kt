package de.talnolor.data

import app.core.ClockTime
import app.core.ConnectionRequestParams
import app.core.IntentExtras

/**
 * A subscription to a search: the server watches the connections of [requestParams] departing
 * between [begin] and [end] each day.
 */
class IntervalPushAbo(
    id: String?,
    val requestParams: ConnectionRequestParams,
    var begin: ClockTime,
    var end: ClockTime,
) : IntentExtras(id)
