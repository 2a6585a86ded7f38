package de.talnolor.hci.model

import de.talnolor.data.GeoPoint

/** A walk's or ride's route as the HCI interface delivers it (RouteLoadTask): its course, descriptions and heights (m). */
class HCIGisRoute(
    var crdL: List<HCICoord> = emptyList(),
    var descriptions: List<String> = emptyList(),
    var minAlt: Int = -1,
    var maxAlt: Int = -1,
    var posAlt: Int = -1,
    var negAlt: Int = -1,
) {
    fun points(): List<GeoPoint> = crdL.mapNotNull { c -> if (c.x == null || c.y == null) null else GeoPoint(c.y!!, c.x!!) }
}

/** The data an HCI answer's frames share. */
class HCICommon

/** The answer to a GIS_ROUTE request. */
class HCIServiceResult_GisRoute(var common: HCICommon? = null, var gisRoute: HCIGisRoute? = null)
