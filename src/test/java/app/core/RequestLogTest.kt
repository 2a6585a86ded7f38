package app.core

import de.talnolor.utils.logger.RequestLogger
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class RequestLogTest {
    @get:Rule
    val server = HciStandInRule()

    /**
     * The coroutine writes its answer into the Ref, which is read once runBlocking returns.
     */
    private fun methodOf(id: Int): String? {
        val method = Ref.ObjectRef<String?>()
        runBlocking { LogUrlParseCoroutine(LogEntryAdapter.RequestEntry(id), method).run() }
        return method.element
    }

    @Test
    fun aServerRequestIsLoggedAndItsRowNamesTheServerHost() {
        val log = RequestLogger.getInstance()
        // The request goes under the id after this one.
        val id = log.log("before", null, null) + 1
        val builder = HciClient.oneFieldSearch(RuntimeEnvironment.getApplication())
        HciClient.post(builder.mgateUrl, builder.createOneFieldSearchRequest("market sq", null, null))

        val entry = log.getRequest(id)
        assertEquals(builder.mgateUrl, entry.url)
        // The stored request body starts with a method line, then the JSON.
        assertTrue(entry.requestBody!!.startsWith("POST {"))
        assertTrue(entry.responseBody!!.contains("Market Square"))
        // The stand-in's URL names no HCI method, so the row shows the host.
        assertEquals("127.0.0.1", methodOf(id))

        // The details show the request's JSON indented, after its method line.
        val details = RequestLogViewModel()
        TaskRunnable(3, entry, details).run()
        // The text is posted to the main looper, so the test idles it before reading requestText.
        ShadowLooper.idleMainLooper()
        assertTrue(details.requestText.value!!.startsWith("POST \n{\n  \""))
    }

    @Test
    fun aRowsMethodIsTheHciMethodParameterElseTheHostElseEmpty() {
        val log = RequestLogger.getInstance()
        // The examples cover each case of the rule: the hciMethod parameter, a host only, and
        // neither.
        assertEquals("LocMatch", methodOf(log.log("http://127.0.0.1:8080/gate?hciMethod=LocMatch", "POST {}", "{}")))
        assertEquals("example.org", methodOf(log.log("https://example.org/gate?rnd=1", "POST {}", "{}")))
        assertEquals("", methodOf(log.log("gate", "POST {}", "{}")))
    }
}
