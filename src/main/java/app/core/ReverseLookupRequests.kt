package app.core

import android.content.Context
import com.google.gson.JsonObject
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.hci.model.HCIServiceMethod

/**
 * The nearest stop to [point] from the server's HCI reverse lookup, for a request of [type]
 * (98: the current position), within [accuracy] metres; null when the server knows none. Blocks.
 */
class HciReverseLookupRequest(private val type: Int, private val context: Context, private val point: GeoPoint, private val accuracy: Int) {
    fun execute(): Location? {
        val request = JsonObject().apply {
            add("pos", HciClient.coord(point, accuracy))
            addProperty("stopsOnly", true)
            addProperty("maxLoc", 1)
        }
        return HciClient.toLocations(HciClient.call(context, HCIServiceMethod.REVERSE_LOOKUP, request)).firstOrNull()
            ?.copy(wasCurrentPosition = type == 98)
    }
}

/** Without the HCI lookup: [point] itself as a place of [type], named as the current position. */
class ReverseLookupRequest(private val type: Int, private val context: Context, private val point: GeoPoint, private val accuracy: Int) {
    fun execute(): Location? =
        Location(name = context.getString(R.string.haf_current_position), type = type, geoPoint = point, wasCurrentPosition = true)
}
