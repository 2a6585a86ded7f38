package app.core

/** A connection the user saved to "my trips". */
class StoredConnection(connection: Connection) : Connection(
    connection.sections,
    connection.getDate(),
    connection.reconstructionKey,
    connection.tariff,
    connection.getGisType(),
)
