package app.core

/** Small collection helpers. */
object CollectionUtils {
    // ForwardingCallback: a changeable copy of [list].
    @JvmStatic
    fun <T> toMutableList(list: List<T>): MutableList<T> = ArrayList(list)

    /** A list holding just [item]. */
    @JvmStatic
    fun <T> listOf(item: T): List<T> = java.util.Collections.singletonList(item)

    /** Whether [point] lies on the polyline [route] (the campaigns SDK's route geofence). */
    @JvmStatic
    fun contains(point: com.google.android.gms.maps.model.LatLng, route: List<com.google.android.gms.maps.model.LatLng>): Boolean =
        com.google.maps.android.PolyUtil.isLocationOnPath(point, route, true)

    // ValueMapper kind 6: a list kept as a collection that can't be changed.
    @JvmStatic
    fun <T> fromList(list: List<T>): Collection<T> = java.util.Collections.unmodifiableList(ArrayList(list))

    // CharMatcher's kinds 1 and 2: a letter, and any other character but the colon (kind 0).
    @JvmStatic
    fun matchesLetter(c: Char): Boolean = Character.isLetter(c)

    @JvmStatic
    fun matchesOther(c: Char): Boolean = c != ':' && !Character.isLetter(c)
}
