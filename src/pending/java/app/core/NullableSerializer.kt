package app.core

/**
 * A serializer for a nullable variant of a type.
 */
class NullableSerializer<T : Any>(val serializer: ValueSerializer<T>) : ValueSerializer<T?> {
    private val descriptor = NullableDescriptor(serializer.descriptor)

    override fun getDescriptor(): ValueDescriptor {
        return descriptor
    }

    override fun deserialize(decoder: ValueDecoder): T? {
        // The not-null mark is read before the value, the same order serialize writes it in. Both
        // methods must keep matching order.
        return if (decoder.decodeNotNullMark()) {
            decoder.decodeSerializableValue(serializer)
        } else {
            decoder.decodeNull()
            null
        }
    }

    /**
     * Equality depends only on the wrapped serializer, and hashCode uses the same value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as NullableSerializer<*>

        if (serializer != other.serializer) return false

        return true
    }

    override fun hashCode(): Int {
        return serializer.hashCode()
    }

    override fun serialize(encoder: ValueEncoder, value: T?) {
        if (value != null) {
            encoder.encodeNotNullMark()
            encoder.encodeSerializableValue(serializer, value)
        } else {
            encoder.encodeNull()
        }
    }
}
