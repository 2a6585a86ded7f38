package app.core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

/**
 * The state of a trip search form: the search being entered and whether the drop-down with the
 * further inputs is open. Made by the screen that shows the form, for its own lifetime.
 */
class ConnectionRequestViewModel(val context: Context) {

    /** The search being entered. */
    val requestParams = RequestParamsHolder(ConnectionRequestParams(null, null, null))

    /** Whether the drop-down below the start and target fields is open. */
    val dropDownVisible = MutableLiveData(true)

    /** Whether the form holds input that a reset would clear: a start, a target or a fixed time. */
    val inputChanged: LiveData<Boolean> = requestParams.liveData.map { params ->
        params != null && (params.start != null || params.target != null || params.date != null)
    }

    /** Clears the form: no start, no target, departing now. */
    fun reset() = requestParams.set(ConnectionRequestParams(null, null, null))
}
