package app.core

import kotlinx.serialization.json.JsonPrimitive

object SerializationHelper {
    /** [value] as a JSON string. */
    @JvmStatic
    fun toJsonPrimitive(value: String): JsonPrimitive = JsonPrimitive(value)
}
