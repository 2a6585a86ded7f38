package app.core

/** The rows of the request log. */
class LogEntryAdapter {
    /** The row of one logged request, by its id in the request log (RequestLogger). */
    class RequestEntry(val requestId: Int)
}
