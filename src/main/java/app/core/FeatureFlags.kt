package app.core

import de.talnolor.app.MainConfig

/** The feature switches: keys of the one [MainConfig], under the names the screens use. */
class FeatureFlags private constructor() {
    companion object {
        @JvmField
        val instance: MainConfig = MainConfig.instance

        @JvmField
        val INSTANCE: MainConfig = MainConfig.instance

        @JvmField
        val current: MainConfig = MainConfig.instance

        @JvmField
        val config: MainConfig = MainConfig.instance
    }
}
