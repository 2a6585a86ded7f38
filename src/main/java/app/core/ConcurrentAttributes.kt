/*
 * Keeps attribute values in a thread-safe map and builds each missing value on first request; all
 * exposes that same live map, not a copy.
 */
package app.core

import io.ktor.util.AttributeKey
import java.util.concurrent.ConcurrentHashMap

class ConcurrentAttributes : Attributes() {

    private val cache = ConcurrentHashMap<AttributeKey<*>, Any>()

    override fun <T : Any> computeIfAbsent(key: AttributeKey<T>, block: () -> T): T {
        var result = cache[key]

        if (result == null) {
            result = block()
            // If another thread stored a value first, putIfAbsent returns it and that value wins,
            // so every caller gets one shared instance even if block ran twice.
            result = cache.putIfAbsent(key, result) ?: result
        }

        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    override val all: Map<AttributeKey<*>, Any>
        get() = cache
}
