/*
 * A JSON primitive whose content is the string form of any object, with a flag that makes toString
 * hand the content and a builder to o53.a and return what was built instead of the raw content.
 * Equality and hash both use the flag and the content, so equal content with differing flags is
 * unequal.
 */
package app.core

import kotlinx.serialization.json.JsonPrimitive

class PrettyJsonPrimitive : JsonPrimitive {
    val pretty: Boolean
    override val content: String

    constructor(body: Any, pretty: Boolean) {
        this.pretty = pretty
        this.content = body.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as PrettyJsonPrimitive

        if (pretty != other.pretty) return false
        if (content != other.content) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pretty.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    override fun toString(): String {
        return if (pretty) {
            buildString {
                o53.a(content, this)
            }
        } else {
            content
        }
    }
}
