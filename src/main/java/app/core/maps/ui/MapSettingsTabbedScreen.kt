package app.core.maps.ui

import app.core.app.ScreenNavigation
import app.core.maps.data.MapItemGroup
import app.core.maps.data.MapSettingsContext
import app.core.screen.BaseScreen
import de.talnolor.maps.screen.MapSettingsUntabbedScreen

/** The map's settings with a page per group; the app lays the pages out one under the other like the untabbed screen. */
class MapSettingsTabbedScreen(val navigation0: ScreenNavigation, parent: BaseScreen, groups: MutableList<MapItemGroup>, context: MapSettingsContext) :
    MapSettingsUntabbedScreen(parent, groups, context)
