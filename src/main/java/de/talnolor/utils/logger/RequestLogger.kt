package de.talnolor.utils.logger

/**
 * The request log: keeps this run's server exchanges (the URL, the request as method line and body,
 * the answer), each under its id, the position in the log.
 */
class RequestLogger private constructor() {
    private val requests = ArrayList<RequestLogEntry>()

    /** Logs one exchange and returns its id. */
    @Synchronized
    fun log(url: String, requestBody: String?, responseBody: String?): Int {
        requests.add(RequestLogEntry(System.currentTimeMillis(), requestBody, responseBody, url))
        return requests.size - 1
    }

    /** The exchange logged under [id]. */
    @Synchronized
    fun getRequest(id: Int): RequestLogEntry = requests[id]

    companion object {
        private val instance = RequestLogger()

        @JvmStatic
        fun getInstance(): RequestLogger = instance
    }
}
