package app.core.search.result

import de.talnolor.data.Location

/** Told the location picked (null when none was) and the request code asked with. */
fun interface LocationResultCallback {
    fun onLocationResult(location: Location?, requestCode: Int)
}
