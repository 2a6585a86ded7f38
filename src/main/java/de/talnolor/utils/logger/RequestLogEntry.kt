package de.talnolor.utils.logger

/** One logged server exchange: when it was sent, the request (method line and body), the answer and the URL it went to. */
class RequestLogEntry(
    @JvmField val time: Long,
    @JvmField val requestBody: String?,
    @JvmField val responseBody: String?,
    @JvmField val url: String,
)
