/*
 * Encodes values to JSON text and decodes them from text or from a parsed JsonElement; a() returns
 * b. Text decoding runs an f53 over an l53 and then demands end of input. Element decoding picks a
 * decoder class by element kind before calling n9.H. Nested class a fixes one configuration, and
 * companion d holds a shared instance.
 */
package app.core

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * JSON string format: encodes values to strings and decodes them from strings or parsed elements.
 */
public abstract class p71(
    @JvmField
    public val a: y71,
    @JvmField
    public val b: n
) : j53 {

    @JvmField
    public val c: n00 = n00()

    override fun a(): n {
        return b
    }

    override fun <T> b(serializer: nb1<T>, o: T): String {
        // The string is taken from ha before ha.e(), and the finally block calls e() whether
        // encoding succeeds or throws.
        val ha = ha1()
        try {
            n9.K(
                this,
                ha,
                serializer,
                o
            )
            return ha.toString()
        } finally {
            ha.e()
        }
    }

    public class a : p71(
        y71(false, false, false, false, false, true, "    ", false, false, "type", false, true),
        tv2.a
    )

    public companion object {

        @JvmField
        public val d: p71.a = p71.a()

    }

    /**
     * Decodes [string] and fails unless the whole input was consumed.
     */
    override fun <T> c(deserializer: o00<T>, string: String): T {
        val l = l53(string)
        val o = f53(this, ks3.OBJ, l, deserializer.descriptor, null).E(deserializer)
        // 10 is the end-of-input token
        if (l.g().toInt() != 10) {
            l.p("Expected EOF after parsing, but had ${l.e[l.a - 1]} instead")
            throw NullPointerException()
        }

        return o
    }

    /**
     * Decodes a value from an already parsed JSON element.
     */
    public fun <T> f(deserializer: nb1<T>, element: JsonElement): T {
        // Objects and arrays get their own decoders. Any other element must be JsonNull or an e91,
        // otherwise g32 is thrown, and it is then decoded as a JsonPrimitive.
        val decoder: s = when (element) {
            is JsonObject -> ja1(this, element, null, null)
            is JsonArray -> la1(this, element)
            else -> {
                if (element !is e91 && element != JsonNull) {
                    throw g32()
                }
                t91(
                    this,
                    element as JsonPrimitive
                )
            }
        }
        return n9.H(decoder, deserializer)
    }

}
