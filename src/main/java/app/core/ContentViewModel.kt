package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.utils.livedata.Event

/** A view model whose content is loaded again when [refreshEvent] fires. */
open class ContentViewModel : ViewModel() {
    val refreshEvent = MutableLiveData<Event<Unit>>()
}
