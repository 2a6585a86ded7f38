package app.core

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

/**
 * The date and time of a trip planner, kept in [Builder.dateTimeData] (null means "now"). With
 * [autoReset] a date that has passed falls back to now on [refresh]; a [Builder.storage] keeps
 * the chosen date across planners.
 */
class DateTimeInput(private val builder: Builder) {

    class Builder(val context: Context) {
        var fragment: Fragment? = null
        var interactive: Boolean = true
        var dateTimeData: MutableLiveData<CalendarDate?>? = null
        var storage: StorageUtils? = null
    }

    /** Whether the user may change the date. */
    var interactive: Boolean = builder.interactive
    var autoReset: Boolean = true

    init {
        val data = builder.dateTimeData
        if (data != null && data.value == null) {
            builder.storage?.load(builder.context)?.let { data.value = it }
        }
    }

    val date: CalendarDate?
        get() = builder.dateTimeData?.value

    fun setDate(date: CalendarDate?) {
        LiveDataUtils.setValue(builder.dataOrThrow(), date)
        builder.storage?.save(builder.context, date)
    }

    /** Drops a date that lies in the past when [autoReset] is on. */
    fun refresh() {
        val current = date ?: return
        if (autoReset && current.isBefore(CalendarDate(), false)) {
            setDate(null)
        }
    }

    private fun Builder.dataOrThrow(): MutableLiveData<CalendarDate?> =
        dateTimeData ?: MutableLiveData<CalendarDate?>().also { dateTimeData = it }

    // The callback of a date and time choice.
    fun interface Listener {
        fun onDateTimeSet(time: ClockTime?, isDeparture: Boolean)
    }
}
