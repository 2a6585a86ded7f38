package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The screen where the request time is chosen. */
abstract class TimeOptionsScreen : TalnolorDialogFragment() {
    abstract fun viewModel(): TimeOptionsViewModel

    class TimeOptionsViewModel : ViewModel() {
        @JvmField val requestState = RequestState()
    }

    /** The state of the request being edited; [selection] holds a [TimeSelection], null for none. */
    class RequestState {
        @JvmField val selection = MutableLiveData<TimeSelection?>()
    }
}
