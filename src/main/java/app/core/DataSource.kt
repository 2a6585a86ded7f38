package app.core

/** Where connection data comes from (the timetable server, or stored data when offline). */
interface DataSource {
    /** Reloads a connection by its reconstruction key, with current real-time data. */
    suspend fun reconstruct(reconstructionKey: String): Result<Connection>
}
