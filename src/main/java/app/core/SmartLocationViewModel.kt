package app.core

import androidx.lifecycle.MutableLiveData
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.utils.livedata.Event

/**
 * A smart location shown to the user: whether it is kept among the quick-access places (setting it
 * keeps or removes it), with an event for each change the screen shows.
 */
class SmartLocationViewModel(
    var smartLocation: SmartLocation,
    private val repository: History.QuickAccessRepository = History.getQuickAccessLocationHistory(),
) {
    val updateEvent = MutableLiveData<Event<Unit>>()

    var isStored: Boolean
        get() = repository.getItem(smartLocation) != null
        set(value) = if (value) repository.put(smartLocation) else repository.remove(smartLocation)

    /** The kept place under this one's icon key, if any. */
    fun findSavedLocation(): SmartLocation? = repository.getItem(smartLocation)?.getData()
}
