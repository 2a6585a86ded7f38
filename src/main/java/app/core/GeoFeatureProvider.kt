package app.core

import de.talnolor.data.Location
import de.talnolor.maps.pojo.GeoFeature

/** Gives the stops of the map's geo features, such as a station building's platforms (GeoFeaturesLoadContinuation). */
fun interface GeoFeatureProvider {
    fun getStops(feature: GeoFeature?): List<Location>
}
