package de.talnolor.ui.view

import android.content.Context
import android.location.Location as AndroidLocation
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

/** A favourite place with its distance from the user, which follows the position it is given. */
class FavoriteAndDistanceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    var location: Location? = null

    /** Shows the place's name and its distance in metres from [position]. */
    fun setCurrentLocation(position: GeoPoint) {
        val place = location ?: return
        val point = place.geoPoint ?: return
        val metres = FloatArray(1)
        AndroidLocation.distanceBetween(position.latitudeE6 / 1E6, position.longitudeE6 / 1E6,
            point.latitudeE6 / 1E6, point.longitudeE6 / 1E6, metres)
        text = "${place.name} · ${Math.round(metres[0])} m"
    }

    // ForwardingCallback: gives the key the shown place is stored under.
    interface KeyProvider : app.core.KeyProvider
}
