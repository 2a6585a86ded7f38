package app.core

/** The connection a details screen shows, as the search [result] gave it. */
class ConnectionState(val result: Result) {
    class Result(val connection: Connection)
}
