/*
 * Writes a GeoPoint as two bare ints, latitude then longitude in E6 units, and reads them back in
 * that same order.
 */
package app.core

import de.talnolor.data.GeoPoint
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class GeoPointSerializer : KSerializer<GeoPoint> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("GeoPoint")

    /**
     * The ints go to the constructor in the order serialize wrote them, so changing one side's
     * order swaps the coordinates.
     */
    override fun deserialize(decoder: Decoder): GeoPoint =
        GeoPoint(decoder.decodeInt(), decoder.decodeInt())

    override fun serialize(encoder: Encoder, value: GeoPoint) {
        encoder.encodeInt(value.latitudeE6)
        encoder.encodeInt(value.longitudeE6)
    }
}
