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

    // OnClickDispatcher: opens a logged exchange (kind 0)
    /** Shows [entry]: the URL, the request and the answer, in a dialog over [activity]. */
    fun open(activity: android.app.Activity, entry: RequestLogEntry) {
        androidx.appcompat.app.AlertDialog.Builder(activity)
            .setTitle(entry.url)
            .setMessage((entry.requestBody ?: "") + "\n\n" + (entry.responseBody ?: ""))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    companion object {
        private val instance = RequestLogger()

        @JvmStatic
        fun getInstance(): RequestLogger = instance
    }
}
