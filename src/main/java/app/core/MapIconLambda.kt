/*
 * Sets the screen's map component alternate my-location icon from a MapIconSpec. A null spec or
 * zero values pass 0, and a nonzero color is resolved as a color resource.
 */
package app.core

import de.talnolor.map.screen.MapScreen

class MapIconLambda(val screen: MapScreen) : (MapIconSpec?) -> Unit {
    override fun invoke(spec: MapIconSpec?) {
        val component = screen.mapComponent()
        component.setAlternateMyLocationIcon(
            spec?.iconId ?: 0,
            spec?.color?.toInt()?.takeUnless { it == 0 }?.let { screen.requireContext().getColor(it) } ?: 0
        )
    }
}
