package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** A request screen with a "now" button that resets the request time. */
abstract class RequestScreen : TalnolorDialogFragment() {
    abstract val requestViewModel: TimeModel

    open class TimeModel : ViewModel() {
        val requestTime = MutableLiveData<CalendarDate?>()
    }
}
