package app.core

/** Draws a part of the map's content again (MapScreenReadyCoroutine). */
fun interface GeometryRefresher {
    fun refresh()
}
