package de.talnolor.data

/** The downloaded map configurations, as ConfigStore holds them (the map area fills them in). */
class MapConfigs
