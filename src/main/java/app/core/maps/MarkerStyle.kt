/*
 * How a map marker is drawn; a point marked on the map is SELECTED.
 */
package app.core.maps

enum class MarkerStyle { NORMAL, SELECTED }
