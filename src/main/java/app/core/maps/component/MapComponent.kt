package app.core.maps.component

/** The map engine's map, the one the map configuration names. */
typealias MapComponent = de.talnolor.maps.component.MapComponent
