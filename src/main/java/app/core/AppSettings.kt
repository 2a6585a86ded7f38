package app.core

import de.talnolor.app.MainConfig

/** The app settings: the one [MainConfig], under the names the screens use. */
class AppSettings private constructor() {
    companion object {
        @JvmField
        val instance: MainConfig = MainConfig.instance

        @JvmField
        val settings: MainConfig = MainConfig.instance

        @JvmField
        val config: MainConfig = MainConfig.instance

        @JvmField
        val flags: MainConfig = MainConfig.instance

        @JvmStatic
        fun getInstance(): MainConfig = MainConfig.instance
    }
}
