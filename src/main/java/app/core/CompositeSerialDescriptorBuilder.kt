/*
 * Adds one element per serializer to a class descriptor, named by that serializer's descriptor
 * serial name.
 */
package app.core

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder

@OptIn(ExperimentalSerializationApi::class)
class CompositeSerialDescriptorBuilder(
    private val descriptors: Array<KSerializer<Any>>
) : (ClassSerialDescriptorBuilder) -> Unit {
    override fun invoke(builder: ClassSerialDescriptorBuilder) {
        // distinct drops serializers that are equal to an earlier one, so each is added only once.
        descriptors.distinct().forEach {
            val descriptor = it.descriptor
            builder.element(descriptor.serialName, descriptor)
        }
    }
}
