/*
 * Holds a journey and its start and end part indices. Each location is recomputed only when its
 * own index changes, and it reads the journey at that moment, so setting journeyData alone does
 * not update either location.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import de.talnolor.data.Journey
import de.talnolor.data.Location

class JourneyViewModel : ViewModel() {

    val journeyData = MutableLiveData<Journey>()
    val startIndex = MutableLiveData(0)

    val startLocation: LiveData<Location?> = startIndex.map { index ->
        journeyData.value?.getPart(index)?.firstStop?.location
    }

    val endIndex = MutableLiveData(0)

    val endLocation: LiveData<Location?> = endIndex.map { index ->
        journeyData.value?.getPart(index)?.lastStop?.location
    }

}
