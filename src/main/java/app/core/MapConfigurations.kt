package app.core

import android.annotation.SuppressLint
import android.content.Context

/**
 * The map configurations the app ships: one raw resource `haf_map_<key>` for each configuration
 * key ("default", "events", ...).
 */
object MapConfigurations {

    /** True when a map configuration named [key] is shipped. */
    @SuppressLint("DiscouragedApi")
    @JvmStatic
    fun hasConfiguration(context: Context, key: String): Boolean =
        context.resources.getIdentifier("haf_map_$key", "raw", context.packageName) != 0
}
