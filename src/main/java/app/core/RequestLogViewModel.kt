package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The request log's details: the text of the chosen request, set from any thread. */
class RequestLogViewModel : ViewModel() {
    val requestText = MutableLiveData<String>()
}
