package app.core.maps.data

/** A layer of content on the map, the app's map data. */
typealias MapData = de.talnolor.maps.data.MapData
