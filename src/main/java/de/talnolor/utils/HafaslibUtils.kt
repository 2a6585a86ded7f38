package de.talnolor.utils

import app.core.Connection
import app.core.ConnectionSection

object HafaslibUtils {
    /** The sections of [connection] in travel order. */
    @JvmStatic
    fun sections(connection: Connection): List<ConnectionSection> = connection.sections
}
