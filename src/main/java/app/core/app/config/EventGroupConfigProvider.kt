package app.core.app.config

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.request.events.EventGroupConfiguration

/** The event groups' configuration, once the app has it; null until then. */
class EventGroupConfigProvider private constructor() {
    val configuration = MutableLiveData<EventGroupConfiguration?>(null)

    fun getConfiguration(context: Context?): LiveData<EventGroupConfiguration?> = configuration

    companion object {
        private val instance = EventGroupConfigProvider()

        @JvmStatic
        fun getInstance() = instance
    }
}
