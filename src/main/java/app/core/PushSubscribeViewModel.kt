package app.core

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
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

    fun setAbo(abo: PushAbo?, isNew: Boolean) {
        this.isNew = isNew
        this.abo.value = abo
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
}
