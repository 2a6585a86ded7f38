/*
 * Base decoder that reads every value from one flat stream. beginStructure and decodeInline return
 * the decoder itself, and each element call ignores the descriptor and index and reads the next
 * value of its type. Subclasses must supply byte, short, int and long reads plus the abstract
 * hooks. Boolean, char, float, double, string and enum reads throw SerializationException unless a
 * subclass overrides them. The companion adds static checks for class instantiability and HCI
 * results, and holds two settable factory fields.
 */
package app.core

import android.view.ViewStub
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceError
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

abstract class ValueDecoder : Decoder, CompositeDecoder {

    companion object {
        @JvmStatic
        fun instantiationErrorMessage(type: Class<*>): String? {
            val modifiers = type.modifiers
            if (Modifier.isInterface(modifiers)) return "Interfaces can't be instantiated! Register an InstanceCreator" + " or a TypeAdapter for this type. Interface name: " + type.name
            if (Modifier.isAbstract(modifiers)) return "Abstract classes can't be instantiated! Register an InstanceCreator" + " or a TypeAdapter for this type. Class name: " + type.name
            return null
        }

        @JvmField
        var primaryFactory: PrimaryComponent.Factory? = null

        @JvmField
        var secondaryFactory: SecondaryComponent.Factory? = null

        @JvmStatic
        fun checkInstantiable(type: Class<*>) {
            val s = instantiationErrorMessage(type)
            // A non-instantiable type fails with AssertionError, not an exception, with the
            // message given a fixed prefix.
            if (s != null) throw AssertionError("UnsafeAllocator is used for non-instantiable type: ".plus(s))
        }

        /** Fails for a missing result as well as for a result without service frames. */
        @JvmStatic
        fun checkResultNotEmpty(result: HCIResult?) {
            // require throws IllegalArgumentException, so both failing cases reach callers as that
            // type with the same message.
            require(result != null && result.svcResL.size != 0) { "HCIResult must not be null" }
        }

        @JvmStatic
        fun checkServiceErrors(result: HCIResult) {
            // Any frame whose err is not OK fails the whole result. An empty list passes, so
            // checkResultNotEmpty must run first to reject it.
            for (frame in result.svcResL) {
                require(frame.err == HCIServiceError.OK) { "HCI service error" }
            }
        }

        @JvmStatic
        fun createDefaultSerializer(decoder: ValueDecoder, type: SerialClass): KSerializer<*> {
            // The default serializer is created with an empty type argument list.
            return decoder.createSerializer(type, emptyList<Any>())
        }
    }
    override fun decodeSerializableValue(deserializer: DeserializationStrategy<*>): Any? {
        return deserializer.deserialize(this)
    }

    override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder = this
    override fun decodeInline(descriptor: SerialDescriptor): Decoder = this
    override fun decodeSerializableElement(descriptor: SerialDescriptor, index: Int, deserializer: DeserializationStrategy<*>, previousValue: Any?): Any? =
        decodeSerializableValue(deserializer)

    /**
     * Nullable serializers decode directly. For the rest, the not-null mark decides, and because
     * decodeNotNullMark here always returns true, the null branch is reached only if a subclass
     * overrides it.
     */
    override fun decodeNullableSerializableElement(descriptor: SerialDescriptor, index: Int, deserializer: KSerializer<*>, previousValue: Any?): Any? =
        if (deserializer.descriptor.isNullable || decodeNotNullMark()) decodeSerializableValue(deserializer)
        else decodeNull().let { null }

    override fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean = decodeBoolean()
    override fun decodeByteElement(descriptor: StructDescriptor, index: Int): Byte = decodeByte()
    override fun decodeCharElement(descriptor: StructDescriptor, index: Int): Char = decodeChar()
    override fun decodeShortElement(descriptor: StructDescriptor, index: Int): Short = decodeShort()
    override fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int = decodeInt()
    override fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long = decodeLong()
    override fun decodeFloatElement(descriptor: SerialDescriptor, index: Int): Float = decodeFloat()
    override fun decodeDoubleElement(descriptor: SerialDescriptor, index: Int): Double = decodeDouble()
    override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String = decodeString()
    /**
     * The element's own descriptor is passed, though decodeInline ignores it and returns this.
     */
    override fun decodeInlineElement(descriptor: StructDescriptor, index: Int): Decoder = decodeInline(descriptor.getElementDescriptor(index))
    override fun endStructure(descriptor: SerialDescriptor) {}
    override fun decodeBoolean(): Boolean = throwUntypedError()
    abstract override fun decodeByte(): Byte
    override fun decodeChar(): Char = throwUntypedError()
    abstract override fun decodeShort(): Short
    abstract override fun decodeInt(): Int
    abstract override fun decodeLong(): Long
    override fun decodeFloat(): Float = throwUntypedError()
    override fun decodeDouble(): Double = throwUntypedError()
    override fun decodeString(): String = throwUntypedError()
    override fun decodeEnum(enumDescriptor: SerialDescriptor): Int = throwUntypedError()
    /**
     * Open so subclasses can replace the error. The message names the runtime class of the
     * decoder.
     */
    open fun throwUntypedError(): Nothing = throw SerializationException("${this::class} can't retrieve untyped values")
    /**
     * Together with decodeNotNullMark returning true, nulls take up nothing in the stream by
     * default.
     */
    override fun decodeNull() {}
    override fun decodeNotNullMark(): Boolean = true
    override fun y() {}
    abstract fun bindSchema(collector: SchemaCollector)
    abstract fun mapResult(result: HCIResult): MappedResult
    abstract fun createSerializer(type: SerialClass, typeArgs: List<*>): KSerializer<*>
    @Throws(RawReader.ReadException::class)
    abstract fun readRaw(offset: Int, length: Int, buffer: ByteArray)
    abstract fun bindView(stub: ViewStub)
    abstract fun release()
    abstract fun findSerializer(name: String, type: SerialClass): DeserializationStrategy<*>?
    abstract fun buildPayload(value: Any?, type: SerialClass): Payload
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    abstract fun instantiate(type: Class<*>): Any?
}
