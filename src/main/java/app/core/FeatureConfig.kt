package app.core

import de.talnolor.app.MainConfig

/** The feature switches of the location search: keys of the one [MainConfig]. */
class FeatureConfig private constructor() {
    companion object {
        @JvmField
        val instance: MainConfig = MainConfig.instance
    }
}
