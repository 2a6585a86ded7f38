package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.data.Journey

/**
 * The stops chosen for a push alert on [journey]: the index of the departure stop, the index of
 * the target stop, and [stopLimit], the count of stops up to and including the one picked in the
 * start list, below which no target is offered.
 */
class PushStopSelection : ViewModel() {
    val journey = MutableLiveData<Journey?>()
    val departureIndex = MutableLiveData<Int?>()
    val targetIndex = MutableLiveData<Int?>()
    val stopLimit = MutableLiveData(0)
}
