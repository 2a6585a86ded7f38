package de.talnolor.data.request.connection.groups

/** A configured connection group (ClickDispatcher kind 7): its id, name and sub groups. */
typealias ConnectionGroupConfiguration = app.core.OnlineAppConfiguration.Group

/** A sort mode of the connection overview (ClickDispatcher's sort-mode branch). */
class ConnectionSortMode(val type: Type) {
    /** The configured name of a sort mode, e.g. "DEPARTURE". */
    class Type(val name: String)
}
