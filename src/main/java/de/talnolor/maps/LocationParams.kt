package de.talnolor.maps

import android.graphics.Bitmap
import android.graphics.PointF
import de.talnolor.data.Location

/**
 * A location as the map shows it: its kind, its icon (a bitmap, else a drawable resource, 0 for
 * none) anchored at [anchor] (fractions of the icon), the icon's priority among locations at the
 * same point and its z-index.
 */
class LocationParams @JvmOverloads constructor(
    val location: Location,
    val type: LocationParamsType = LocationParamsType.LOCATION,
    val bitmap: Bitmap? = null,
    val resource: Int = 0,
    val iconPriority: Int = 0,
    val zIndex: Float = 0f,
    val anchor: PointF = PointF(0.5f, 1f),
)
