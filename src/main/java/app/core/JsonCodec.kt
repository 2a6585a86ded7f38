package app.core

import kotlinx.serialization.json.Json

/** The JSON format the app writes and reads with: keys it doesn't know are skipped. */
object JsonCodec {
    @JvmField
    val json: Json = Json(builderAction = JsonConfigurator)
}
