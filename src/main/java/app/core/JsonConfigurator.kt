/*
 * Sets a kotlinx JSON builder to ignore unknown keys when decoding.
 */
package app.core

import kotlinx.serialization.json.JsonBuilder

object JsonConfigurator : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }
}
