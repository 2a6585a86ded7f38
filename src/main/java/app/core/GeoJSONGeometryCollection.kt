package app.core

import de.talnolor.data.GeoPoint

/** The geometries of one GeoJSON feature: its lines and its points. */
class GeoJSONGeometryCollection(val lines: List<List<GeoPoint>>, val points: List<GeoPoint>)
