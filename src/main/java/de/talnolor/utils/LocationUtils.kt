package de.talnolor.utils

import android.content.Context
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning

object LocationUtils {
    /** Location type of the device's current position, resolved only when it is used. */
    const val TYPE_CURRENT_POSITION = 98

    /** Fallback radius when a fix comes without an accuracy. */
    private const val UNKNOWN_ACCURACY_METERS = 1000

    /** The placeholder for the device's current position. */
    @JvmStatic
    fun createCurrentPosition(context: Context): Location =
        Location(name = context.getString(R.string.haf_current_position), type = TYPE_CURRENT_POSITION)

    /** The fix's accuracy radius in meters; a fix without one counts as [UNKNOWN_ACCURACY_METERS]. */
    @JvmStatic
    fun getAccuracyInMeters(positioning: GeoPositioning): Int =
        if (positioning.accuracy >= 0) positioning.accuracy else UNKNOWN_ACCURACY_METERS

    private const val FAVORITES = "favorite_stations"

    /** The stations the user marked as favourites, in the order they were added. */
    @JvmStatic
    fun getFavoriteStations(): MutableList<Location> {
        val json = favoritePreferences().getString(FAVORITES, null) ?: return ArrayList()
        return com.google.gson.Gson().fromJson(json, Array<Location>::class.java).toMutableList()
    }

    @JvmStatic
    fun setFavoriteStations(stations: List<Location>) {
        favoritePreferences().edit().putString(FAVORITES, com.google.gson.Gson().toJson(stations)).apply()
    }

    private fun favoritePreferences() =
        de.talnolor.app.MainConfig.instance.context.getSharedPreferences(FAVORITES, Context.MODE_PRIVATE)

    /** Great-circle distance between two points in meters. */
    private fun distanceInMeters(a: GeoPoint, b: GeoPoint): Double {
        val result = FloatArray(1)
        android.location.Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result)
        return result[0].toDouble()
    }

    /** Orders locations nearest to [position] first; locations without a coordinate come last. */
    class DistanceComparator(private val position: GeoPoint) : Comparator<Location> {
        override fun compare(a: Location, b: Location): Int {
            val pa = a.geoPoint
            val pb = b.geoPoint
            return when {
                pa == null && pb == null -> 0
                pa == null -> 1
                pb == null -> -1
                else -> distanceInMeters(position, pa).compareTo(distanceInMeters(position, pb))
            }
        }
    }
}
