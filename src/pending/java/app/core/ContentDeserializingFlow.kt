package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.nio.charset.Charset

class ContentDeserializingFlow(private val source: Flow<Any?>, private val charset: Charset?, private val typeInfo: hk3?, private val converter: rd?) :
    Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect { content ->
            val deserialized = (content as hs).a(charset, typeInfo, converter)
            collector.emit(deserialized)
        }
    }
}
