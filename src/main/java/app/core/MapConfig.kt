package app.core

import de.talnolor.app.MainConfig

/** The map settings: keys of the one [MainConfig], under the name the map code uses. */
class MapConfig private constructor() {
    companion object {
        @JvmField
        val instance: MainConfig = MainConfig.instance
    }
}
