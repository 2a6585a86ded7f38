package app.core

/** The map engine's map object, handed over once the map view is ready. */
typealias MapInstance = com.google.android.gms.maps.GoogleMap
