/*
 * A base for kotlinx.serialization serializers of primitive arrays. Subclasses supply the empty
 * array, its builder, its size and the steps that read and write each element. This class wraps
 * those steps in a list-shaped structure: encoding states the size and then writes the content,
 * and decoding fills a builder index by index and builds the array at the end.
 */
package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.listSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeCollection

/**
 * Writes an array of primitives as a list of its elements (descriptor "kotlin.<Element>Array") and
 * reads it back through a [PrimitiveArrayBuilder].
 */
abstract class PrimitiveArraySerializer<Element, Array, Builder : PrimitiveArrayBuilder<Array>>(
    elementSerializer: KSerializer<Element>
) : KSerializer<Array> {
    /**
     * Appends "Array" to the element's serial name, so "kotlin.Int" gives "kotlin.IntArray". The
     * list descriptor makes formats treat the array as a list.
     */
    override val descriptor: SerialDescriptor = SerialDescriptor(
        elementSerializer.descriptor.serialName + "Array",
        listSerialDescriptor(elementSerializer.descriptor)
    )

    protected abstract fun empty(): Array

    protected abstract fun Array.toBuilder(): Builder

    protected abstract fun Array.collectionSize(): Int

    protected abstract fun writeContent(encoder: CompositeEncoder, content: Array, size: Int)

    protected abstract fun readElement(decoder: CompositeDecoder, index: Int, builder: Builder, checkIndex: Boolean)

    override fun serialize(encoder: Encoder, value: Array) {
        val size = value.collectionSize()
        encoder.encodeCollection(descriptor, size) { writeContent(this, value, size) }
    }

    override fun deserialize(decoder: Decoder): Array {
        val builder = empty().toBuilder()
        decoder.decodeStructure(descriptor) {
            while (true) {
                // Reads indices until DECODE_DONE, so an empty list yields the builder of the
                // empty array. Passing checkIndex as true leaves the checking of each index to
                // readElement.
                val index = decodeElementIndex(descriptor)
                if (index == CompositeDecoder.DECODE_DONE) break
                readElement(this, index, builder, true)
            }
        }
        return builder.build()
    }
}
