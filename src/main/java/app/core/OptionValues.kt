package app.core

/** The values of a request's options, by option key. */
interface OptionValues {
    /** Sets the option [key] to [value]; [changed] marks it as set by the user. */
    fun setOptionValue(key: String, changed: Boolean, value: Any?)

    /** The value of option [key] (a whole number or a yes/no as set), or null when it is not set; [typed] reads numbers and yes/no as such. */
    fun findValue(key: String, typed: Boolean): Any?

    /** The requested time; null means now. Values without a time have none. */
    val requestTime: ClockTime?
        get() = null

    /** Sets the requested time (null: now); [changed] marks it as set by the user. */
    fun setRequestTime(time: ClockTime?, changed: Boolean) {}
}
