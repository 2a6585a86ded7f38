package app.core

import de.talnolor.app.MainConfig

/** The ticketing features switched on in the configuration (TICKETING_FEATURES, their numbers, comma-separated). */
object TicketingUtils {
    @JvmStatic
    fun isEnabled(feature: Int): Boolean =
        MainConfig.instance.getStringList("TICKETING_FEATURES", "").contains(feature.toString())
}

/** The sign-in providers the app is set up with, by name; none here. */
object AuthProviders {
    @JvmStatic
    val providers: Map<String, Any> = emptyMap()
}
