package app.core

import io.ktor.util.AttributeKey

/** A map of typed attributes: a value is made once per key and then kept. */
abstract class Attributes {
    abstract fun <T : Any> computeIfAbsent(key: AttributeKey<T>, block: () -> T): T

    abstract val all: Map<AttributeKey<*>, Any>
}
