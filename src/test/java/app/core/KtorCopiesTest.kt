package app.core

import de.talnolor.booking.service.UnitTypeToken
import io.ktor.http.UnsafeHeaderException
import io.ktor.http.Url
import io.ktor.serialization.ContentConverter
import io.ktor.util.AttributeKey
import io.ktor.util.reflect.TypeInfo
import io.ktor.util.reflect.typeInfo
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readUTF8Line
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.WebSocketExtension
import io.ktor.websocket.WebSocketSession
import io.ktor.websocket.readReason
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.nio.charset.Charset
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class KtorCopiesTest {

    /** HttpUrl made of the pieces ktor parses from [text]. */
    private fun httpUrl(text: String, port: Int? = null): HttpUrl {
        val url = Url(text)
        return HttpUrl(
            url.protocol, url.host, port ?: url.specifiedPort, url.pathSegments, url.parameters, url.fragment,
            url.user, url.password, false, url.toString()
        )
    }

    @Test
    fun httpUrlParameterAndGrammarPiecesParseAndPrint() {
        val text = "https://ann:se%20cret@example.org:8443/a/b%20c?x=1&y=2#top"
        val url = httpUrl(text)
        assertEquals(text, url.toString())
        assertEquals(8443, url.port)
        assertEquals("/a/b%20c", url.encodedPath)
        assertEquals("x=1&y=2", url.encodedQuery)
        assertEquals("/a/b%20c?x=1&y=2", url.encodedPathAndQuery)
        assertEquals("top", url.encodedFragment)
        assertEquals("ann", url.encodedUser)
        assertEquals("se%20cret", url.encodedPassword)
        assertEquals(listOf("2"), url.queryParameters.getAll("y"))
        assertEquals(httpUrl(text), url)
        assertEquals(httpUrl(text).hashCode(), url.hashCode())
        assertNotEquals(httpUrl("https://example.org/a"), url)

        // Without a port of its own the URL takes the protocol's default.
        val plain = httpUrl("http://example.org/")
        assertEquals(0, plain.specifiedPort)
        assertEquals(80, plain.port)
        assertEquals("", plain.encodedQuery)
        assertNull(plain.encodedUser)

        assertEquals("Parameters []", EmptyParameters.toString())
        assertTrue(EmptyParameters.names().isEmpty() && EmptyParameters.entries.isEmpty())
        assertNull(EmptyParameters.getValues("x"))
        EmptyParameters.forEachEntry { name, _ -> throw AssertionError(name) }
        assertEquals(EmptyParameters, object : ParameterValues by EmptyParameters {})
        assertNotEquals(EmptyParameters, object : ParameterValues by EmptyParameters {
            override val isEmpty = false
        })

        val digit = Regex(DigitRegexPattern().value)
        assertTrue(digit.matches("7"))
        assertFalse(digit.matches("a") || digit.matches("12"))
        val (d1, d2, d3) = List(3) { DigitRegexPattern() }
        val flat = FlattenedGrammar(listOf(d1, FlattenedGrammar(listOf(d2, FlattenedGrammar(listOf(d3))))))
        assertEquals(listOf(d1, d2, d3), flat.getGrammars())
    }

    @Test
    fun httpErrorPaths() {
        for (port in listOf(-1, 65536)) {
            assertThrows(IllegalArgumentException::class.java) { httpUrl("http://example.org/", port) }
        }
        val header = InvalidHeaderException("Content-Length")
        assertEquals(UnsafeHeaderException("Content-Length").message, header.message)
    }

    @Test
    fun attributesKeepTheFirstValueAndNoncesAndTypeTokenComeFromKtor() {
        val attributes = ConcurrentAttributes()
        val key = AttributeKey<String>("name")
        assertEquals("first", attributes.computeIfAbsent(key) { "first" })
        assertEquals("first", attributes.computeIfAbsent(key) { throw AssertionError("made again") })
        assertEquals(mapOf(key to "first"), attributes.all)

        val nonces = runBlocking { List(2) { GENERATE_NONCE_COROUTINE_SUSPENDED(this) as String } }
        assertTrue(nonces.all { it.matches(Regex("[0-9a-f]{16,}")) })
        assertNotEquals(nonces[0], nonces[1])

        assertEquals(typeInfo<Unit>(), UnitTypeToken)
        assertEquals(Unit::class, UnitTypeToken.type)
    }

    @Test
    fun contentDeserializingFlowAsksEachConverterInTurn() {
        class Converter(val accepts: Boolean) : ContentConverter {
            override suspend fun deserialize(charset: Charset, typeInfo: TypeInfo, content: ByteReadChannel): Any? =
                if (accepts && typeInfo.type == String::class) "${charset.name()}:${content.readUTF8Line()}" else null
        }
        val body = ByteReadChannel("hello".toByteArray())
        val results = runBlocking {
            ContentDeserializingFlow(flowOf(Converter(false), Converter(true)), Charsets.UTF_8, typeInfo<String>(), body).toList()
        }
        assertEquals(listOf(null, "UTF-8:hello"), results)
    }

    /** A writer channel over a real one that records the Job tied to it and the cause it was closed with. */
    private class RecordingChannel(val inner: Channel<Int> = Channel(Channel.UNLIMITED)) :
        WriterChannel<Int>, SendChannel<Int> by inner {
        var job: Job? = null
        var closedWith: Throwable? = null
        override fun attachJob(job: Job) {
            this.job = job
        }

        override fun close(cause: Throwable?): Boolean {
            closedWith = cause
            return inner.close(cause)
        }
    }

    @Test
    fun launchChannelCoroutineTiesTheJobAndRunsTheWriter() {
        val channel = RecordingChannel()
        val job = runBlocking {
            launchChannelCoroutine(this, true, channel, { this.channel.send(1); this.channel.send(2) }, null)
            coroutineContext[Job]
        }
        assertSame(job, channel.job)
        assertEquals(listOf(1, 2), List(2) { channel.inner.tryReceive().getOrThrow() })
        assertNull(channel.closedWith)
    }

    @Test
    fun launchChannelCoroutineFailures() {
        val boom = IllegalStateException("boom")
        // Without a dispatcher the failure closes the channel instead of propagating.
        val quiet = RecordingChannel()
        runBlocking { launchChannelCoroutine(this, false, quiet, { throw boom }, null) }
        assertSame(boom, quiet.closedWith)
        assertNull(quiet.job)

        // On another dispatcher it propagates and the channel stays open.
        val loud = RecordingChannel()
        val thrown = runCatching {
            runBlocking { launchChannelCoroutine(this, false, loud, { throw boom }, Dispatchers.IO) }
        }.exceptionOrNull()
        assertEquals("boom", thrown?.message)
        assertFalse(loud.isClosedForSend)

        val noJob = object : CoroutineScope {
            override val coroutineContext: CoroutineContext = EmptyCoroutineContext
        }
        assertThrows(NullPointerException::class.java) {
            runBlocking { launchChannelCoroutine(noJob, true, RecordingChannel(), {}, null) }
        }
    }

    private class FakeSession(override val coroutineContext: CoroutineContext) : WebSocketSession {
        val sent = Channel<Frame>(Channel.UNLIMITED)
        var flushes = 0
        override var masking = false
        override var maxFrameSize = Long.MAX_VALUE
        override val incoming: ReceiveChannel<Frame> = Channel()
        override val outgoing: SendChannel<Frame> get() = sent
        override val extensions: List<WebSocketExtension<*>> = emptyList()
        override suspend fun flush() {
            flushes++
        }

        @Deprecated("Not used here")
        override fun terminate() {
        }
    }

    @Test
    fun webSocketCloseSendsTheReasonAndFlushes() {
        val session = FakeSession(EmptyCoroutineContext)
        runBlocking {
            session.closeNormally()
            session.close(CloseReason(CloseReason.Codes.GOING_AWAY, "bye"))
        }
        val reasons = List(2) { (session.sent.tryReceive().getOrThrow() as Frame.Close).readReason() }
        assertEquals(listOf(CloseReason(CloseReason.Codes.NORMAL, ""), CloseReason(CloseReason.Codes.GOING_AWAY, "bye")), reasons)
        assertEquals(2, session.flushes)
    }

    @Test
    fun webSocketCloseSwallowsASendFailure() {
        val session = FakeSession(EmptyCoroutineContext)
        session.sent.close()
        runBlocking { session.closeNormally() }
        assertEquals(0, session.flushes)
    }
}
