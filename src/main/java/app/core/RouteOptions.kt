package app.core

/** How a route is shown on the map: [animated] moves the camera smoothly. */
class RouteOptions(@JvmField val animated: Boolean)
