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

    override val jsonType: Int
        get() = JSON_TYPE

    companion object {
        const val JSON_TYPE = 0
    }
}
