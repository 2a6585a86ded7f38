package de.talnolor.maps.data

import de.talnolor.app.MainConfig

/** The configuration of one map type; so far it holds its mobility map part. */
open class MapConfiguration(
    /** The mobility map part, or null when this map has none. */
    @JvmField val mobilityMapConfiguration: MobilityMapConfiguration? = null,
    /** The live map part, or null when this map has none. */
    @JvmField val liveMapConfiguration: de.talnolor.maps.pojo.LiveMap? = null,
) {
    /** The class of the map engine that draws this map: the setting MAP_COMPONENT, the Google map engine when unset. */
    val componentClassName: String
        get() = MainConfig.instance.getString("MAP_COMPONENT", "de.talnolor.googlemap.component.GoogleMapComponent")

    /** The URL template of the map's GeoJSON layer (setting MAP_URL_LAYER), or null when it has none. */
    val urlLayer: String?
        get() = MainConfig.instance.getString<String?>("MAP_URL_LAYER", null)?.takeIf { it.isNotEmpty() }

    // The map's name and the map screen's switches (settings MAP_*), read by PredicateMapper
    // and ValueMapper.
    open fun getName(): String = MainConfig.instance.getString("MAP_NAME", "planner")

    val isLocationSearchEnabled: Boolean
        get() = MainConfig.instance.getBoolean("MAP_LOCATION_SEARCH_ENABLED", true)

    val isShowListFlyoutEnabled: Boolean
        get() = MainConfig.instance.getBoolean("MAP_SHOW_LIST_FLYOUT", false)

    val isSettingsScreenEnabled: Boolean
        get() = MainConfig.instance.getBoolean("MAP_SETTINGS_SCREEN_ENABLED", false)

    val isShowBoundingBoxEnabled: Boolean
        get() = MainConfig.instance.getBoolean("MAP_SHOW_BOUNDING_BOX", false)

    val isQrCodeEnabled: Boolean
        get() = MainConfig.instance.getBoolean("MAP_QR_CODE_ENABLED", false)
}
