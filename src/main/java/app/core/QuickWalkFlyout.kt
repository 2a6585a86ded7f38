package app.core

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.utils.FollowCurrentPositionHandler

/** The map flyout of a quick walk; its button turns on follow mode. */
interface QuickWalkFlyout {
    val viewModel: MapViewModel
    val followCurrentPositionHandler: FollowCurrentPositionHandler
}
