package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The request log's details: the text of the chosen request, set from any thread. */
class RequestLogViewModel : ViewModel() {
    val requestText = MutableLiveData<String>()

    // OnClickDispatcher: the entry shown (kind 0)
    var logEntry: de.talnolor.utils.logger.RequestLogEntry? = null
}
