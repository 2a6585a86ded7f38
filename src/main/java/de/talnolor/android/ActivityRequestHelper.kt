package de.talnolor.android

/** The helper that resolves a location for an activity and reports failures there: a [app.core.LocationReceiver]. */
typealias ActivityRequestHelper = app.core.LocationReceiver
