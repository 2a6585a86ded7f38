package de.talnolor.utils.logger

/** One logged server exchange: when it was sent, the request (method line and body) and the answer. */
class RequestLogEntry(
    @JvmField val time: Long,
    @JvmField val requestBody: String?,
    @JvmField val responseBody: String?,
)
