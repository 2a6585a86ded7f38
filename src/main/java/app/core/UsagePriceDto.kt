/*
 * Hand-written kotlinx.serialization serializer for a price DTO with an optional Int value and an
 * optional String currency. Encoding writes each field when it is non-null or when the format asks
 * for defaults. Decoding reads elements in any order and records which ones appeared in a bit
 * mask. It then passes that mask to a secondary constructor, which keeps only the fields marked as
 * seen.
 */
@file:OptIn(InternalSerializationApi::class)

package app.core

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Both fields are optional and default to null, so an empty object decodes to UsagePriceDto(null,
 * null).
 */
// The plugin makes the companion's serializer(), which hands out the written Serializer.
@Serializable(with = UsagePriceDto.Serializer::class)
data class UsagePriceDto(
    val value: Int? = null,
    val currency: String? = null
) {
    /**
     * Bit 1 marks value as seen and bit 2 marks currency; a field whose bit is clear becomes null
     * whatever was passed. Example: seen = 2 with value 5 and currency "EUR" gives
     * UsagePriceDto(null, "EUR").
     */
    constructor(seen: Int, value: Int?, currency: String?) : this(
        if ((seen and 1) == 0) null else value,
        if ((seen and 2) == 0) null else currency
    ) {
        if ((seen and 0) != 0) {
            throwMissingFieldException(seen, 0, Serializer.descriptor)
        }
    }

    object Serializer : GeneratedSerializer<UsagePriceDto> {
        /**
         * Element indices 0 and 1 declared here are the ones serialize and deserialize use, so the
         * declaration order must stay in step with both.
         */
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
            "de.talnolor.spf.service.UsagePriceDto"
        ) {
            element("value", Int.serializer().nullable.descriptor, isOptional = true)
            element("currency", String.serializer().nullable.descriptor, isOptional = true)
        }

        /**
         * Same order as the descriptor elements: value, then currency.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                Int.serializer().nullable, String.serializer().nullable
            )
        }

        /**
         * The class has no type parameters, so no serializers are needed here.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

        override fun serialize(encoder: Encoder, value: UsagePriceDto) {
            val outputView = encoder.beginStructure(descriptor)
            // Null is the default, so a null field is skipped unless the format encodes defaults.
            // Example: value = null with defaults off writes only currency.
            if (outputView.shouldEncodeElementDefault(descriptor, 0) || value.value != null) {
                outputView.encodeNullableSerializableElement(descriptor, 0, Int.serializer(), value.value)
            }
            if (outputView.shouldEncodeElementDefault(descriptor, 1) || value.currency != null) {
                outputView.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.currency)
            }
            // endStructure must come after every element write to close the object.
            outputView.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): UsagePriceDto {
            val inputView = decoder.beginStructure(descriptor)
            inputView.decodeSequentially()
            // i collects the seen-field bits that are passed to the constructor at the end.
            var i = 0
            var value: Int? = null
            var currency: String? = null
            var readAll = true
            while (readAll) {
                // Elements may arrive in any order; -1 ends the structure, and any index other
                // than 0 or 1 throws a SerializationException.
                val index = inputView.decodeElementIndex(descriptor)
                if (index == -1) {
                    readAll = false
                } else {
                    val propIndex: Int
                    if (index != 0) {
                        if (index != 1) {
                            throw SerializationException("An unknown field for index $index")
                        } else {
                            currency =
                                inputView.decodeNullableSerializableElement(descriptor, 1, String.serializer(), currency)
                            // Sets bit 2. Example: reading value then currency takes i from 0 to 1
                            // to 3.
                            propIndex = i or 2
                        }
                    } else {
                        // The value read so far is passed as the previous one, so a repeated
                        // element is decoded again over it.
                        value = inputView.decodeNullableSerializableElement(descriptor, 0, Int.serializer(), value)
                        propIndex = i or 1
                    }
                    i = propIndex
                }
            }
            inputView.endStructure(descriptor)
            // Fields absent from the input have clear bits and therefore come out null.
            return UsagePriceDto(i, value, currency)
        }
    }
}
