package app.core.maps

import android.graphics.Bitmap
import de.talnolor.data.Location

/** A marker of map data: its location, icon and style. */
class MapMarker(val location: Location, val bitmap: Bitmap?, val style: MarkerStyle)
