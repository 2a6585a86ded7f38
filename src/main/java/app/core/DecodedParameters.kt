/*
 * Wraps a ktor ParametersBuilder that stores percent-encoded text, so callers use plain text.
 * Lookups and writes encode the name, writes also encode the value, and reads decode what comes
 * back. Members not overridden go straight to the wrapped builder.
 */
package app.core

import io.ktor.http.Parameters
import io.ktor.http.ParametersBuilder
import io.ktor.http.decodeURLQueryComponent
import io.ktor.http.encodeURLParameter

/** The query parameters of [encoded] seen decoded: reads decode names and values, writes encode them. */
class DecodedParameters(private val encoded: ParametersBuilder) : ParametersBuilder by encoded {
    /**
     * Values decode with plus as space, so a stored "a+b" reads as "a b".
     */
    override fun get(name: String): String? = encoded[name.encodeURLParameter()]?.decodeURLQueryComponent(plusIsSpace = true)

    override fun getAll(name: String): List<String>? = encoded.getAll(name.encodeURLParameter())?.map { it.decodeURLQueryComponent(plusIsSpace = true) }

    override fun contains(name: String): Boolean = encoded.contains(name.encodeURLParameter())

    /**
     * Names decode without plus as space, unlike values, so a stored name "a+b" stays "a+b".
     */
    override fun names(): Set<String> = encoded.names().mapTo(LinkedHashSet()) { it.decodeURLQueryComponent() }

    /**
     * Builds a fresh decoded copy on each call.
     */
    override fun entries(): Set<Map.Entry<String, List<String>>> = build().entries()

    override fun set(name: String, value: String) = encoded.set(name.encodeURLParameter(), value.encodeURLParameter())

    override fun append(name: String, value: String) = encoded.append(name.encodeURLParameter(), value.encodeURLParameter())

    override fun remove(name: String) = encoded.remove(name.encodeURLParameter())

    override fun build(): Parameters = Parameters.build {
        encoded.entries().forEach { (name, values) -> appendAll(name.decodeURLQueryComponent(), values.map { it.decodeURLQueryComponent(plusIsSpace = true) }) }
    }
}
