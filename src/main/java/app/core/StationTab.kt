package app.core

/** A tab of the station screen; the configuration names its tabs by these names. */
enum class StationTab {
    INFO;

    companion object {
        /** Every tab by its name. */
        @JvmField
        val BY_NAME: Map<String, StationTab> = entries.associateBy { it.name }
    }
}
