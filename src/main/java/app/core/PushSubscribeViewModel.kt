package app.core

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The push subscription a push screen edits, and whether it is a new one not yet subscribed. */
class PushSubscribeViewModel(application: Application) : AndroidViewModel(application) {
    val abo = MutableLiveData<PushAbo?>(null)

    var isNew: Boolean = false
        private set

    /** The monitor options the user can pick from. */
    val flags: MutableList<MonitorFlagOption> = mutableListOf()

    /** The monitor flags switched on for the subscription. */
    val activeFlags = MutableLiveData<Set<String>>(emptySet())

    /** Whether the loaded subscription's notifications are paused today; null without one. */
    val pausedToday = MutableLiveData<Boolean?>(null)

    /** The subscription the push screen edits, under the names the screen reads. */
    val subscription: LiveData<PushAbo?> get() = abo
    val subscriptionData: LiveData<PushAbo?> get() = abo

    /** The edited days (Calendar day numbers), lead time and delay in minutes, and sound. */
    val weekdays = MutableLiveData<Set<Int>>(emptySet())
    val leadTime = MutableLiveData(0)
    val delay = MutableLiveData(0)
    val acousticSignal = MutableLiveData(false)

    /** Saving needs at least one monitor flag switched on. */
    val monitorFlagsEnabled: LiveData<Boolean> = activeFlags.map { it.isNotEmpty() }

    /** The flags ticked on the monitor flag screen, taken by [accept]; it can accept while one is ticked. */
    val pendingFlags = MutableLiveData<Set<String>>(emptySet())
    val acceptEnabled: LiveData<Boolean> = pendingFlags.map { it.isNotEmpty() }

    /** The journey's message channels and whether one is chosen. */
    val channels = MutableLiveData<List<String>>(emptyList())
    val channelsEnabled: LiveData<Boolean> = channels.map { it.isNotEmpty() }

    /** Takes the flags ticked on the monitor flag screen as the subscription's. */
    fun accept() {
        activeFlags.value = pendingFlags.value
    }

    fun setAbo(abo: PushAbo?, isNew: Boolean) {
        this.isNew = isNew
        this.abo.value = abo
        if (abo != null) {
            weekdays.value = abo.weekdays
            leadTime.value = abo.leadTime
            delay.value = abo.delay
            activeFlags.value = abo.monitorFlags
            pendingFlags.value = abo.monitorFlags
            acousticSignal.value = abo.acousticSignal
        }
    }

    /**
     * Writes the edited values into the subscription and gives it; null without one. A subscription
     * that repeats must keep at least one weekday and an interval one needs an end other than its
     * begin (an earlier end is the next day): else [error] hears the message and nothing is written.
     */
    fun applyEdits(error: (Int) -> Unit): PushAbo? {
        val abo = abo.value ?: return null
        val days = weekdays.value.orEmpty()
        if (days.isEmpty() && (abo is de.talnolor.data.ConnectionPushAbo || abo is de.talnolor.data.JourneyPushAbo || abo is de.talnolor.data.IntervalPushAbo)) {
            error(de.talnolor.spf.R.string.haf_push_error_no_weekday)
            return null
        }
        if (abo is de.talnolor.data.IntervalPushAbo && abo.begin.minute() == abo.end.minute()) {
            error(de.talnolor.spf.R.string.haf_push_error_interval_time)
            return null
        }
        abo.weekdays = days
        abo.leadTime = leadTime.value ?: 0
        abo.delay = delay.value ?: 0
        abo.monitorFlags = activeFlags.value.orEmpty()
        abo.acousticSignal = acousticSignal.value == true
        return abo
    }

    /** Writes the edited values into the subscription; a rule it breaks is shown as a toast (ClickHandler3 kinds 7, 8). */
    fun applyChanges() {
        applyEdits { de.talnolor.utils.UiUtils.showToast(getApplication(), it) }
    }

    /** Loads the stored subscription [id] and whether it is paused today (see [PauseTodayOperation]). */
    suspend fun loadAbo(id: String) {
        val (loaded, paused) = withContext(Dispatchers.IO) {
            val prefs = getApplication<Application>().getSharedPreferences(PauseTodayOperation.PREFS, Context.MODE_PRIVATE)
            PushAboRepository.getInstance().getById(id) to
                (prefs.getString(id, null) == SimpleDateFormat("yyyyMMdd", Locale.US).format(Date()))
        }
        setAbo(loaded, false)
        pausedToday.value = if (loaded == null) null else paused
    }

    /** A monitor option: its [name] and the flags it switches on together. */
    class MonitorFlagOption(val name: String, val flags: Set<String>)

    // ForwardingCallback: the subscription with the edits written in, to subscribe; a broken rule is
    // shown as a toast and gives null.
    fun createAbo(): PushAbo? = applyEdits { de.talnolor.utils.UiUtils.showToast(getApplication(), it) }

    // Called by ObserverDispatch kind 14 and MenuActionTask: shows [abo] as loaded.
    fun loadAbo(abo: PushAbo, isNew: Boolean) = setAbo(abo, isNew)
}
