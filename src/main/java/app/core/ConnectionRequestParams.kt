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
) : ConnectionRequest(start, date, true), OptionValues {

    /** The values of the request's options by key, as set on the options screen; null while none is set. */
    var options: HashMap<String, String>? = null
    /** True when the options are switched off for this request. */
    var optionsDisabled: Boolean = false

    override fun setOptionValue(key: String, changed: Boolean, value: Any?) {
        val values = options ?: HashMap<String, String>().also { options = it }
        if (value == null) values.remove(key) else values[key] = value.toString()
    }

    override fun findValue(key: String, typed: Boolean): Any? {
        val value = options?.get(key) ?: return null
        if (!typed) return value
        return value.toIntOrNull() ?: value.toBooleanStrictOrNull() ?: value
    }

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

    /** True once the request's start and target were set together (a trip from a known pair of places). */
    var locationsSet: Boolean = false

    /** Whether the options apply, the reverse of [optionsDisabled]. */
    var enabled: Boolean
        get() = !optionsDisabled
        set(value) { optionsDisabled = !value }

    override val requestTime: ClockTime?
        get() = date

    override fun setRequestTime(time: ClockTime?, changed: Boolean) {
        date = time
    }

    // ForwardingCallback: sets the request's time (kind 11), as setRequestTime.
    fun setTime(time: ClockTime?, changed: Boolean) = setRequestTime(time, changed)

    /**
     * Makes the request a new search at [time] (null: now): a page, an alternatives search and a rebuilt
     * connection of the former search are dropped unless [keepContext].
     */
    fun refresh(time: ClockTime?, keepContext: Boolean) {
        date = time
        if (!keepContext) {
            pagingContext = null
            pageOffset = 0
            searchAlternatives = false
            reconstructionKey = null
            reconstruction = null
        }
    }

    /** True for a search forward from a departure time, false backward from an arrival time: the same as [isDeparture]. */
    val isForward: Boolean
        get() = isDeparture

    /** The lines the search keeps (line filter); null or empty: all lines. */
    var filter: List<String>? = null

    /** True when the request's options narrow the result (set options that are switched on). */
    val isFiltered: Boolean
        get() = !optionsDisabled && !options.isNullOrEmpty()

    /** The requested time, the same as [date]; null means now. */
    val time: ClockTime?
        get() = date
}
