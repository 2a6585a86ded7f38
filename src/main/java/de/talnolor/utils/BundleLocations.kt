@file:JvmName("BundleLocations")

package de.talnolor.utils

import android.os.Bundle
import app.core.JsonHelper
import de.talnolor.data.Location

/** Puts [location] under [key] as JSON; a null location removes the key. */
fun Bundle.putLocation(key: String, location: Location?) {
    if (location == null) remove(key) else putString(key, JsonHelper.toJson(location))
}

/** The location [putLocation] stored under [key], or null when there is none. */
fun Bundle.getLocation(key: String): Location? =
    getString(key)?.let { JsonHelper.fromJson(Location::class.java, it) }
