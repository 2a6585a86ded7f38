package app.core.maps.data

import core.base.maps.settings.MapSettingsProvider
import de.talnolor.app.MainConfig
import de.talnolor.maps.data.PreferencesMapSettingsProvider

/** What the map's settings screen is opened with: the map's zoom, and where the settings of map [mapType] are kept. */
class MapSettingsContext @JvmOverloads constructor(val zoomLevel: Float, val mapType: String = "default") :
    MapSettingsProvider by PreferencesMapSettingsProvider(MainConfig.instance.context, mapType)
