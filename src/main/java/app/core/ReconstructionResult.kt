package app.core

import de.talnolor.hci.model.HCIConnection

/**
 * A connection rebuilt from a reconstruction key, with the timetable period (yyyyMMdd) it was
 * rebuilt in; [reconstructed] marks that the server did rebuild it.
 */
class ReconstructionResult(
    val periodBegin: String?,
    val periodEnd: String?,
    val connection: HCIConnection,
    val common: Any? = null,
    val globalMessages: List<Any> = emptyList(),
) {
    var reconstructed: Boolean = false

    // RouteLoadTask: the rebuilt connection's sections, in order.
    var sections: List<Any> = emptyList()

    /** The section at [index], or null. */
    fun getSection(index: Int): Any? = sections.getOrNull(index)
}
