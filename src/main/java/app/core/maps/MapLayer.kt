package app.core.maps

import android.view.ViewGroup

/** Something laid over the map with views of its own in the map content's layer host. */
interface MapLayer {
    fun attach(layerHost: ViewGroup)
    fun detach(layerHost: ViewGroup)
}
