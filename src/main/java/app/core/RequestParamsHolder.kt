package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The trip search a screen edits. Each change makes a new params object, so observers of
 * [liveData] see every change and never an object changed under them.
 */
class RequestParamsHolder(initial: ConnectionRequestParams? = null) {
    private val data = MutableLiveData(initial)

    val liveData: LiveData<ConnectionRequestParams?> = data

    val value: ConnectionRequestParams?
        get() = data.value

    /** A copy of the present params to change and publish with [set]; empty params when there are none. */
    fun current(): ConnectionRequestParams =
        data.value?.let { ConnectionRequest.fromJson(it.toJson(0)) as ConnectionRequestParams } ?: ConnectionRequestParams(null, null, null)

    /** Publishes [params]; from a background thread the value is posted. */
    fun set(params: ConnectionRequestParams?) = LiveDataUtils.setValue(data, params)

    /** Applies [change] to a copy of the present params and publishes the copy; without params nothing happens. */
    fun update(change: (ConnectionRequestParams) -> Unit) {
        val current = data.value ?: return
        val copy = ConnectionRequest.fromJson(current.toJson(0)) as ConnectionRequestParams
        change(copy)
        set(copy)
    }

    /** Sends the present params to the observers again, so they re-read them after something they show changed elsewhere. */
    fun notifyChanged() = set(value)
}
