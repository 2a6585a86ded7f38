package app.core

import de.talnolor.data.Location
import de.talnolor.hci.model.HCICoord
import de.talnolor.hci.model.HCILocation
import kotlinx.serialization.json.JsonPrimitive

object SerializationHelper {
    /** The connection the trip navigation runs on ("my train"), null while none is navigated. */
    @JvmField
    @Volatile
    var instance: Connection? = null

    /** [value] as a JSON string. */
    @JvmStatic
    fun toJsonPrimitive(value: String): JsonPrimitive = JsonPrimitive(value)

    /** [location] as the HCI interface names a place; a station number of 0 and a missing id or coordinate are left out. */
    @JvmStatic
    fun toHciLocation(location: Location): HCILocation = HCILocation(
        name = location.name,
        type = location.type,
        extId = location.remoteId,
        stationNumber = location.stationNumber.takeIf { it != 0 },
        crd = location.geoPoint?.let { HCICoord(it.longitudeE6, it.latitudeE6) },
    )
}
