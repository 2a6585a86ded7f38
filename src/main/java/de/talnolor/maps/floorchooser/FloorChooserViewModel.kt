package de.talnolor.maps.floorchooser

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The floors of the building shown on the map, by level number, and the one chosen. */
class FloorChooserViewModel : ViewModel() {
    val floors = MutableLiveData<List<Int>>(emptyList())
    val selectedFloor = MutableLiveData<Int?>()
}
