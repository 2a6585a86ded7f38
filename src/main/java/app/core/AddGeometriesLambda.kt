/*
 * Function object that adds every geometry in the given set to the map screen's view model, one
 * call per geometry.
 */
package app.core

import de.talnolor.data.MapGeometry
import de.talnolor.map.screen.MapScreen

class AddGeometriesLambda(val mapScreen: MapScreen) : (Set<MapGeometry>) -> Unit {
    override fun invoke(geometries: Set<MapGeometry>) {
        geometries.forEach { mapGeometry ->
            mapScreen.mapViewModel.addMapGeometry(mapGeometry)
        }
    }
}
