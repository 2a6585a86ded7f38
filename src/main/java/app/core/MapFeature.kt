package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

/**
 * A feature of the map, such as a building or a platform (PlaceSelectionListener): its
 * name and point, the location it stands for when it has one, and the feature it is part of.
 */
class MapFeature(
    val name: String,
    val point: GeoPoint?,
    val location: Location? = null,
    val parent: MapFeature? = null,
)

/** Finds the location a tapped feature stands for. */
open class FeatureLocationResolver {
    /** The feature's own location, or null. */
    open fun getLocation(feature: MapFeature?): Location? = feature?.location

    /** A place at the feature's point with its name, or null when it has no point. */
    open fun getFallbackLocation(feature: MapFeature?): Location? =
        feature?.point?.let { Location(feature.name, geoPoint = it) }

    companion object {
        /** The feature [feature] is part of, or null. */
        @JvmStatic
        fun resolveFeature(resolver: FeatureLocationResolver, feature: MapFeature?): MapFeature? = feature?.parent
    }
}

/** Hears the location chosen on the map, or null when none was found. */
fun interface SelectionCallback : LocationSelection.Callback {
    fun onLocationSelected(location: Location?)
}
