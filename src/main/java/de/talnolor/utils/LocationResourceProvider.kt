package de.talnolor.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.data.Location

/** The pictures of a location. */
class LocationResourceProvider(private val context: Context, val location: Location?) {
    /** The location's icon. */
    fun getDrawable(): Drawable? = ContextCompat.getDrawable(context, R.drawable.haf_loc_poi)
}
