/*
 * Function object that applies a given TileUrlProvider to the layer of the MapScreen's map view.
 */
package app.core

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.TileUrlProvider

class MapLayerUpdater(@JvmField val mapScreen: MapScreen) : (TileUrlProvider) -> Unit {
    override fun invoke(urlProvider: TileUrlProvider) {
        mapScreen.getMapView().updateLayer(urlProvider)
    }
}
