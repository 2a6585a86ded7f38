/*
 * Describes a map to kotlinx.serialization as a MAP structure whose elements are named by their
 * decimal index, with even indices for keys and odd ones for values.
 */
package app.core

import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind

/**
 * Descriptor of a map: elements alternate key, value, key, ... and are named by their index.
 */
@OptIn(SealedSerializationApi::class)
open class KeyValueSerialDescriptor(
    override val serialName: String,
    val keyDescriptor: SerialDescriptor,
    val valueDescriptor: SerialDescriptor
) : SerialDescriptor {
    override val kind: SerialKind get() = StructureKind.MAP
    /**
     * Two elements, one key and one value; the descriptor for a higher index comes from its
     * parity.
     */
    override val elementsCount: Int get() = 2

    override fun getElementName(index: Int): String = index.toString()

    /**
     * Names that are not integers, e.g. "a", are rejected with IllegalArgumentException.
     */
    override fun getElementIndex(name: String): Int =
        name.toIntOrNull() ?: throw IllegalArgumentException("$name is not a valid map index")

    override fun isElementOptional(index: Int): Boolean = false

    override fun getElementAnnotations(index: Int): List<Annotation> = emptyList()

    override fun getElementDescriptor(index: Int): SerialDescriptor {
        require(index >= 0) { "Illegal index $index, $serialName expects only non-negative indices" }
        // Index 4 gives the key descriptor, index 5 the value descriptor.
        return if (index % 2 == 0) keyDescriptor else valueDescriptor
    }
}
