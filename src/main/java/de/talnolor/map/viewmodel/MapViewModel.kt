package de.talnolor.map.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.Connection
import app.core.PositionMarkerStyle
import de.talnolor.data.Location
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.maps.component.ZoomPositionBuilder

/**
 * The map screen's state, shared by the screen, its map component and the screens that draw on
 * the map: where the camera should go, how the own position is drawn and followed, the focused
 * location and the highlighted connection.
 */
class MapViewModel(application: Application) : AndroidViewModel(application) {

    private val _zoomPosition = MutableLiveData<ZoomPositionBuilder?>()
    private val _focusedLocation = MutableLiveData<Location?>()
    private val _selectedConnection = MutableLiveData<Connection?>()

    /** The last camera target asked for; the map component moves there. */
    val zoomPosition: LiveData<ZoomPositionBuilder?> get() = _zoomPosition

    /** How the map's bearing follows the device. */
    @JvmField
    val bearingUpdateMode = MutableLiveData(BearingUpdateMode.REGULAR)

    /** A custom own-position marker, or null for the map's default one. */
    @JvmField
    val positionMarkerStyle = MutableLiveData<PositionMarkerStyle?>()

    /** The location the map is focused on, or null. */
    val focusedLocation: LiveData<Location?> get() = _focusedLocation

    /** The connection highlighted on the map, or null. */
    val selectedConnection: LiveData<Connection?> get() = _selectedConnection

    fun zoomTo(position: ZoomPositionBuilder) {
        _zoomPosition.value = position
    }

    fun setFocusedLocation(location: Location?) {
        _focusedLocation.value = location
    }

    fun setSelectedConnection(connection: Connection?) {
        _selectedConnection.value = connection
    }
}
