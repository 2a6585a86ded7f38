package app.core

/**
 * Both fields are optional and default to null, so an empty object decodes to UsagePriceDto(null,
 * null).
 */
@Serializable
data class UsagePriceDto(
    val value: Int? = null,
    val currency: String? = null
) {
    /**
     * seen is a bit mask of the fields actually read: bit 1 for value, bit 2 for currency; a clear
     * bit forces that field to null. For example, seen = 2 keeps only currency.
     */
    constructor(seen: Int, value: Int?, currency: String?) : this(
        if ((seen and 1) == 0) null else value,
        if ((seen and 2) == 0) null else currency
    ) {
        if ((seen and 0) != 0) {
            throwMissingFieldException(seen, 0, Serializer.descriptor)
        }
    }

    companion object {
        fun serializer(): KSerializer<UsagePriceDto> {
            return Serializer
        }
    }

    object Serializer : GeneratedSerializer<UsagePriceDto> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "de.talnolor.spf.service.UsagePriceDto",
            this,
            2
        ).apply {
            addElement("value", true)
            addElement("currency", true)
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                IntSerializer.nullable, StringSerializer.nullable
            )
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY

        override fun serialize(encoder: Encoder, value: UsagePriceDto) {
            val outputView = encoder.beginStructure(descriptor)
            // A field is written only when it is non-null or when outputView.C(descriptor) is
            // true; otherwise it is omitted.
            if (outputView.C(descriptor) || value.value != null) {
                outputView.encodeNullableSerializableElement(descriptor, 0, IntSerializer, value.value)
            }
            if (outputView.C(descriptor) || value.currency != null) {
                outputView.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.currency)
            }
            outputView.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): UsagePriceDto {
            val inputView = decoder.beginStructure(descriptor)
            inputView.decodeSequentially()
            var i = 0
            var value: Int? = null
            var currency: String? = null
            var readAll = true
            while (readAll) {
                // Elements may arrive in any order; -1 ends the structure, and any index other
                // than 0 or 1 throws UnknownFieldException.
                val index = inputView.decodeElementIndex(descriptor)
                if (index == -1) {
                    readAll = false
                } else {
                    val propIndex: Int
                    if (index != 0) {
                        if (index != 1) {
                            throw UnknownFieldException(index)
                        } else {
                            currency =
                                inputView.decodeNullableSerializableElement(descriptor, 1, StringSerializer, currency)
                            // Marks currency as read; if the field repeats, the later value wins.
                            propIndex = i or 2
                        }
                    } else {
                        value = inputView.decodeNullableSerializableElement(descriptor, 0, IntSerializer, value)
                        // Marks value as read.
                        propIndex = i or 1
                    }
                    i = propIndex
                }
            }
            inputView.endStructure(descriptor)
            // i carries the seen mask; reading only value gives i = 1, so currency stays null.
            return UsagePriceDto(i, value, currency)
        }
    }
}
