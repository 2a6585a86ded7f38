package app.core

import de.talnolor.app.MainConfig

/** Hands out the app configuration: the one [MainConfig]. */
class ConfigProvider private constructor() {
    companion object {
        @JvmField
        val main: MainConfig = MainConfig.instance
    }
}
