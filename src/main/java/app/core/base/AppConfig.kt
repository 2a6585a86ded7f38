package app.core.base

import de.talnolor.app.MainConfig

/** The app's settings as the event filter bar reads them: [properties] is the app's configuration. */
class AppConfig private constructor() {
    @JvmField
    val properties: MainConfig = MainConfig.instance

    /** The setting [key] as a flag, [default] when it is not set. */
    fun getBoolean(key: String, default: Boolean): Boolean = properties.getBoolean(key, default)

    companion object {
        @JvmField
        val instance = AppConfig()
    }
}
