package app.core

import de.talnolor.app.MainConfig

/** The app configuration under the name some callers use: the one [MainConfig]. */
class AppConfig private constructor() {
    companion object {
        @JvmField
        val instance: MainConfig = MainConfig.instance

        @JvmField
        val main: MainConfig = MainConfig.instance

        @JvmStatic
        fun getInstance(): MainConfig = MainConfig.instance
    }
}
