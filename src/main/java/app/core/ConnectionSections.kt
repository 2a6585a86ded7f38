package app.core

/** Resolves tariff section references against a connection. */
object ConnectionSections {

    /** The section a reference's index names, or null when the index is outside the connection. */
    @JvmStatic
    fun findSection(connection: Connection, reference: TariffInfo.SectionReference?): ConnectionSection? {
        val index = reference?.index ?: return null
        return if (index in 0 until connection.sectionCount) connection.getSection(index) else null
    }
}
