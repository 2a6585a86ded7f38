package app.core

import de.talnolor.map.screen.MapScreen

/** The map of a trip navigation; its arguments come from [MapScreen.createArguments]. */
open class NavigationMapScreen : MapScreen()
