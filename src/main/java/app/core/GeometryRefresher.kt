package app.core

/** Draws a part of the map's content again (issue 10: MapScreenReadyCoroutine). */
fun interface GeometryRefresher {
    fun refresh()
}
