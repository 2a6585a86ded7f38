/*
 * Maps each element of the source flow, cast to a ContentConverter, to its deserialization with
 * the given charset, type info and byte channel, and emits the results in source order.
 */
package app.core

import io.ktor.serialization.ContentConverter
import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.ByteReadChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.nio.charset.Charset

class ContentDeserializingFlow(private val source: Flow<Any?>, private val charset: Charset?, private val typeInfo: TypeInfo?, private val converter: ByteReadChannel?) :
    Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect { content ->
            val deserialized = (content as ContentConverter).deserialize(charset!!, typeInfo!!, converter!!)
            collector.emit(deserialized)
        }
    }
}
