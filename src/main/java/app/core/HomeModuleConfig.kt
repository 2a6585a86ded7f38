package app.core

import de.talnolor.android.R
import de.talnolor.utils.Text

/**
 * A module of the home screen as configured: its [type] (1 to 19, the names of [entryTypeName]; 0 for a name the
 * app doesn't know), the caption shown above it and the name its taps are counted under.
 */
data class HomeModuleConfig(val type: Int, val caption: Text, val trackingName: String) {
    companion object {
        private val CAPTIONS = intArrayOf(
            R.string.haf_home_module_take_me, R.string.haf_home_module_map, R.string.haf_home_module_customer_link,
            R.string.haf_home_module_nearby_departures, R.string.haf_home_module_favorite_connections,
            R.string.haf_home_module_connection_request, R.string.haf_home_module_planned_connections,
            R.string.haf_home_module_one_field_search, R.string.haf_home_module_simple_search,
            R.string.haf_home_module_ticket_links, R.string.haf_home_module_active_connection,
            R.string.haf_home_module_shortcuts, R.string.haf_home_module_rss, R.string.haf_home_module_rss_channel,
            R.string.haf_home_module_rss_channel, R.string.haf_home_module_rss_channel, R.string.haf_home_module_rss_channel,
            R.string.haf_home_module_pois_nearby, R.string.haf_home_module_eos_tickets,
        )

        /** The module of the HOME_MODULES name [key]. */
        @JvmStatic
        fun of(key: String): HomeModuleConfig {
            val type = ModuleTypes.valueOf(key)
            val caption = if (type == 0) R.string.haf_home_module_unknown else CAPTIONS[ModuleTypes.ordinal(type)]
            // The single news channels (RSS_0 to RSS_3) are told apart by their place in RSS_CHANNELS.
            val args = if (caption == R.string.haf_home_module_rss_channel) arrayOf<Any?>(type - 13) else emptyArray()
            return HomeModuleConfig(type, Text.FromResource(caption, *args), key.lowercase())
        }
    }
}
