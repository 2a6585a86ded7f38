/*
 * Base for state holders whose values are shown on a map. It looks up a logger by map name and
 * keeps the map view plus queued work for when the map is ready. It routes each new value to the
 * subclass through onValueChanged. Its companion adjusts a request's time at startup from
 * configuration flags.
 */
package app.core

import de.talnolor.app.MainConfig
import de.talnolor.utils.DateTimeUtils

abstract class MapStateHolder<T : OptionValues>(initialValue: T, copy: (T) -> T, mapName: String) :
    BaseStateHolder<T>(initialValue, copy) {
    val requestPrefix = "rp"
    protected val map: TrackingLogger = getMap(mapName)

    /** The map the state is shown on, once it is ready; until then [pendingActions] and [pendingRequest] wait for it. */
    var mapView: MapViewImpl? = null
    val pendingActions = ArrayList<Action>()
    var pendingRequest: T? = null

    /** Something to do on the map once it is ready. */
    fun interface Action {
        fun execute()
    }

    /**
     * Overrides the base setter so the value goes to onValueChanged, with no call to the
     * superclass.
     */
    override fun setValue(value: T) {
        onValueChanged(value)
    }

    abstract fun onValueChanged(value: T)

    companion object {
        @JvmStatic
        fun applyStartupDefaults(request: OptionValues) {
            // A request without a time is left unchanged.
            if (request.requestTime == null) return
            // With REQUEST_NOW_SETS_NOW_MODE on (the default), the time is cleared. Otherwise
            // ClockTime(0) is set when REQUEST_ON_START_SET_CURRENT_SEARCH_TIME is on, or when the
            // if-past flag is on and the stored time compares below the current date time.
            if (getConfig().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                request.setRequestTime(null, false)
            } else if (getConfig().getBoolean(
                    "REQUEST_ON_START_SET_CURRENT_SEARCH_TIME",
                    false
                ) || (getConfig().getBoolean(
                    "REQUEST_ON_START_SET_CURRENT_SEARCHTIME_IF_PAST",
                    false
                ) && (request.requestTime
                        ?.compare(DateTimeUtils.newDateTime(), false)
                        ?: 0.also { } ) < 0)
            ) {
                request.setRequestTime(ClockTime(0), false)
            }
        }

        private fun getConfig(): MainConfig = MainConfig.getInstance()
    }

}
