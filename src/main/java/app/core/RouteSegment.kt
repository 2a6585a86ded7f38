package app.core

import de.talnolor.data.GeoPoint

/** One stretch of a route drawn on the map, such as a leg of a connection: its points in order. */
class RouteSegment(@JvmField val points: List<GeoPoint>)
