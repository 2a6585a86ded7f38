package app.core

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * An HTTP request to [url]: method, headers and an optional body, sent with [send] over Android's
 * HttpURLConnection. Sending blocks, so it belongs on a background thread.
 */
class HttpMessageBuilder(val url: Url) {
    var method: String = "GET"
    var body: String? = null
    var connectTimeoutMillis: Int = 15_000
    var readTimeoutMillis: Int = 30_000

    private val headerValues = LinkedHashMap<String, MutableList<String>>()
    val headers: StringValuesSource = StringValuesSource.of(headerValues)

    fun header(name: String, value: String): HttpMessageBuilder = apply {
        headerValues.getOrPut(name) { ArrayList() }.add(value)
    }

    /** Makes this a POST of [body] as [contentType]. */
    fun post(contentType: String, body: String): HttpMessageBuilder = apply {
        method = "POST"
        this.body = body
        header("Content-Type", contentType)
    }

    /** Sends the request and reads the whole answer; an unreachable server throws [IOException]. */
    @Throws(IOException::class)
    fun send(): HttpMessage {
        val connection = URL(url.urlString).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = connectTimeoutMillis
            connection.readTimeout = readTimeoutMillis
            for ((name, values) in headerValues) {
                values.forEach { connection.addRequestProperty(name, it) }
            }
            body?.let { text ->
                connection.doOutput = true
                connection.outputStream.use { it.write(text.toByteArray(Charsets.UTF_8)) }
            }
            val status = connection.responseCode
            val stream = if (status >= 400) connection.errorStream else connection.inputStream
            val text = stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
            val received = connection.headerFields.filterKeys { it != null }.mapValues { it.value.toList() }
            return HttpMessage(status, StringValuesSource.of(received), text)
        } finally {
            connection.disconnect()
        }
    }
}
