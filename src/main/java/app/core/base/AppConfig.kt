package app.core.base

import de.talnolor.app.MainConfig

/** The app's settings as the event filter bar reads them (issue 10): [properties] is the app's configuration. */
class AppConfig private constructor() {
    @JvmField
    val properties: MainConfig = MainConfig.instance

    companion object {
        @JvmField
        val instance = AppConfig()
    }
}
