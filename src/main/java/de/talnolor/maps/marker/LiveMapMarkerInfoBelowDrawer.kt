package de.talnolor.maps.marker

/** Draws the line of text under a live map vehicle's marker. */
fun interface LiveMapMarkerInfoBelowDrawer {
    fun draw(canvas: android.graphics.Canvas, x: Float, y: Float)
}
