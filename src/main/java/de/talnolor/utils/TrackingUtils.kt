package de.talnolor.utils

import java.util.Locale

object TrackingUtils {
    /**
     * The tracking value for a tab name: lower case, every run of characters other than letters
     * and digits as one '-', none at the ends ("Favourite Connections" gives
     * "favourite-connections").
     */
    @JvmStatic
    fun getTrackingParamForTab(tabName: String): String =
        tabName.lowercase(Locale.ROOT).replace(Regex("[^\\p{L}\\p{N}]+"), "-").trim('-')

    /** Tracks a reminder set (action 1) or removed (any other action) for its [type]. */
    @JvmStatic
    fun trackReminderEvent(action: Int, type: Enum<*>) =
        de.talnolor.tracking.Webbug.trackEvent(if (action == 1) "reminder-added" else "reminder-removed", de.talnolor.tracking.Webbug.Param("type", type.name.lowercase(Locale.ROOT)))

    /** Tracks a push subscription made (action 1) or removed (any other action) for [abo]'s kind. */
    @JvmStatic
    fun trackPushEvent(action: Int, abo: app.core.IntentExtras) =
        de.talnolor.tracking.Webbug.trackEvent(if (action == 1) "push-subscribed" else "push-unsubscribed", de.talnolor.tracking.Webbug.Param("type", abo.javaClass.simpleName))
}
