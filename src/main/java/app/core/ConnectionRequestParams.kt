package app.core

import de.talnolor.data.Location

/**
 * A trip search from a start to a target location. [searchAlternatives] with a
 * [reconstructionKey] asks for alternatives to a known connection; [reconstruction] holds a
 * connection rebuilt from such a key.
 */
class ConnectionRequestParams(
    start: Location?,
    var target: Location?,
    date: ClockTime?,
) : ConnectionRequest(start, date, true) {

    var searchAlternatives: Boolean = false
    var reconstructionKey: String? = null
    var reconstruction: ReconstructionResult? = null
    /** Marked by the user ([highlighted]) or by a [highlight] object, e.g. a favourite shown first. */
    var highlighted: Boolean = false
    var highlight: Any? = null
    /** The server's context of a later/earlier page and the page's offset; null and 0 for a first page. */
    var pagingContext: String? = null
    var pageOffset: Int = 0
    var destination: Location?
        get() = target
        set(value) { target = value }
    var origin: Location?
        get() = start
        set(value) { start = value }

    override val jsonType: Int
        get() = JSON_TYPE

    companion object {
        const val JSON_TYPE = 0
    }

    /** The requested time, the same as [date]; null means now. */
    val time: ClockTime?
        get() = date
}
