package app.core

import de.talnolor.data.Location

/**
 * A train search: the train's name or number as typed ([input]), optionally only trains calling at [location], at
 * [time] (departure or arrival), or now for date and time left current; [countryFilter] limits the trains to the
 * countries it names. Travels between screens as the text of [serialize].
 */
class TrainSearchRequestParams {
    var input: String? = null
    var location: Location? = null
    var time: ClockTime = ClockTime()
        private set
    var isDeparture: Boolean = true
        private set
    var useCurrentDate: Boolean = true
    var useCurrentTime: Boolean = true
    var countryFilter: String? = null

    fun setTime(time: ClockTime, arrival: Boolean) {
        this.time = time
        this.isDeparture = !arrival
    }

    /** These params as text for [deserialize]; [flags] select no variant yet. */
    fun serialize(flags: Int): String = JsonHelper.toJson(this)

    companion object {
        @JvmStatic
        fun deserialize(text: String): TrainSearchRequestParams = JsonHelper.fromJson(TrainSearchRequestParams::class.java, text)
    }
}
