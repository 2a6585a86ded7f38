/*
 * Wraps another serial descriptor so that it reports itself as nullable and gets a '?' appended to
 * its serial name. Every structural query (kind, elements, names, annotations, element
 * descriptors) is delegated unchanged to `original`. Equality and hash code depend only on the
 * wrapped descriptor, so two wrappers around equal descriptors are equal.
 */
package app.core

import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.elementNames

/**
 * Descriptor that wraps [original] and marks it as nullable.
 */
@OptIn(SealedSerializationApi::class)
class NullableSerialDescriptor(val original: SerialDescriptor) : SerialDescriptor, CachedNames {

    /**
     * Computed once at construction. For example, "Foo" becomes "Foo?".
     */
    override val serialName: String = original.serialName + '?'

    override val isNullable: Boolean
        get() = true

    override fun equals(other: Any?): Boolean = other is NullableSerialDescriptor && original == other.original

    /**
     * Multiplying by 31 keeps the wrapper's hash apart from the hash of the descriptor it wraps.
     */
    override fun hashCode(): Int = original.hashCode() * 31

    override fun toString(): String = "$original?"

    override val kind: SerialKind get() = original.kind
    override val elementsCount: Int get() = original.elementsCount
    override val isInline: Boolean get() = original.isInline

    override fun getElementIndex(name: String): Int = original.getElementIndex(name)
    override fun getElementName(index: Int): String = original.getElementName(index)
    override fun isElementOptional(index: Int): Boolean = original.isElementOptional(index)
    override fun getElementAnnotations(index: Int): List<Annotation> = original.getElementAnnotations(index)
    override fun getElementDescriptor(index: Int): SerialDescriptor = original.getElementDescriptor(index)
    override val annotations: List<Annotation> get() = original.annotations
    /**
     * This is a snapshot of the element names taken at construction; later queries do not read
     * `original` again.
     */
    override val serialNames: Set<String> = original.elementNames.toSet()
}
