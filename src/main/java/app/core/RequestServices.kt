package app.core

/** The kinds of request services. */
object RequestServices {
    /** Searches connections for its request and delivers the result to the services' listeners. */
    interface SearchService
}
