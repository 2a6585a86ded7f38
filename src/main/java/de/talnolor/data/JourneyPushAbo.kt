package de.talnolor.data

import app.core.IntentExtras

/** A subscription to one journey (a run of a line): the server reports its delays and changes. */
class JourneyPushAbo(
    id: String?,
    val journey: Journey,
) : IntentExtras(id)
