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
        tabName.lowercase(Locale.ROOT).replace(Regex("[^a-z0-9]+"), "-").trim('-')
}
