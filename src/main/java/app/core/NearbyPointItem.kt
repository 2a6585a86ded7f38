/*
 * A PointItem built by passing index, context, point and the optional distance unchanged to its
 * constructor.
 */
package app.core

import android.content.Context
import de.talnolor.data.GeoPoint

/**
 * Pass-through version of [PointItem]
 */
class NearbyPointItem : PointItem {
    constructor(index: Int, context: Context, point: GeoPoint, distance: Int?) : super(
        index,
        context,
        point,
        distance
    )
}
