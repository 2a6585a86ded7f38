package app.core

import android.content.Context
import de.talnolor.data.GeoPoint

/** A point of a list of places: its [index], its coordinate and its distance in metres, when known. */
open class PointItem(val index: Int, val context: Context, val point: GeoPoint, val distance: Int?)
