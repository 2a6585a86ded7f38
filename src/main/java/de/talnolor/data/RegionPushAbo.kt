package de.talnolor.data

import app.core.IntentExtras

/** A subscription to disruption messages for a region, given by its server key and name. */
class RegionPushAbo(
    id: String?,
    val regionKey: String,
    val regionName: String,
) : IntentExtras(id)
