package app.core

/** An HTTP response as [HttpMessageBuilder.send] received it: status code, headers and body text. */
class HttpMessage(val status: Int, val headers: StringValuesSource, val body: String) {
    val isSuccess: Boolean
        get() = status in 200..299
}
