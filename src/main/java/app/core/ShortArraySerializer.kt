/*
 * Encodes and decodes ShortArray values as a collection of Short elements. Writing emits the first
 * size entries in index order. Reading appends each decoded short to a growable builder, whose
 * position counts the elements stored so far.
 */
package app.core

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder

object ShortArraySerializer: PrimitiveArraySerializer<Short, ShortArray, ShortArrayBuilder>(Short.serializer()) {
    override fun ShortArray.collectionSize(): Int {
        return size
    }

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: ShortArrayBuilder, checkIndex: Boolean) {
        val value = decoder.decodeShortElement(descriptor, index)
        builder.ensureCapacity()
        // The position advances after the store, so the next decoded element goes into the
        // following slot.
        builder.buffer[builder.position++] = value
    }

    override fun ShortArray.toBuilder(): ShortArrayBuilder {
        return ShortArrayBuilder(this)
    }

    override fun empty(): ShortArray {
        return ShortArray(0)
    }

    override fun writeContent(encoder: CompositeEncoder, content: ShortArray, size: Int) {
        for (i in 0..<size) {
            encoder.encodeShortElement(descriptor, i, content[i])
        }
    }
}
