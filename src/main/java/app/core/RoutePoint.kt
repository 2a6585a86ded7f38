package app.core

import de.talnolor.data.GeoPoint

/** A point of a route as the server gives it. */
class RoutePoint(val point: GeoPoint)
