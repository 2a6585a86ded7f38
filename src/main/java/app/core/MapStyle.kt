package app.core

/** The look of the maps, named by the setting MAP_STYLE. */
enum class MapStyle {
    GOOGLE,
    OSM;

    companion object {
        /** Each style by its name. */
        @JvmField
        val BY_NAME: Map<String, MapStyle> = values().associateBy { it.name }
    }
}
