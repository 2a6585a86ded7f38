/*
 * Encodes an IntStorage as a list of ints through the primitive-array serializer base. Writing
 * encodes elements by index, and reading appends each decoded int to a growable builder buffer.
 */
package app.core

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder

internal object IntArraySerializer : PrimitiveArraySerializer<Int, IntStorage, IntStorageBuilder>(Int.serializer()) {
    override fun empty() = IntStorage(IntArray(0))

    override fun writeContent(encoder: CompositeEncoder, content: IntStorage, size: Int) {
        for (i in 0 until size) encoder.encodeInlineElement(descriptor, i).encodeInt(content.storage[i])
    }

    override fun IntStorage.toBuilder() = IntStorageBuilder(storage)

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: IntStorageBuilder, checkIndex: Boolean) {
        val m = decoder.decodeInlineElement(descriptor, index).decodeInt()
        // Capacity is ensured before each store so position stays inside the buffer. Elements land
        // in arrival order at position, not at index.
        builder.ensureCapacity()
        builder.buffer[builder.position++] = m
    }

    override fun IntStorage.collectionSize() = storage.size
}
