package de.talnolor.app

/** The app configuration under the name some callers use: the one [MainConfig]. */
class AppConfig private constructor() {
    companion object {
        @JvmField
        val instance: MainConfig = MainConfig.instance

        @JvmStatic
        fun getInstance(): MainConfig = MainConfig.instance
    }
}
