package app.core

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import de.talnolor.android.R
import de.talnolor.data.Location

/** Home screen shortcuts that open a connection search between two fixed locations. */
object ShortcutUtil {
    /** Whether a route shortcut can be pinned for [params]: the launcher takes pins and both ends are set. */
    @JvmStatic
    fun shouldCreateShortcut(context: Context, params: ConnectionRequestParams): Boolean =
        ShortcutManagerCompat.isRequestPinShortcutSupported(context) && params.start != null && params.target != null

    /** Asks the launcher to pin a shortcut, under [id], that starts the app with a search from [origin] to [destination]. */
    @JvmStatic
    fun createShortcut(context: Context, origin: Location, destination: Location, id: String): Boolean {
        val intent = (context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent().setPackage(context.packageName)).apply {
            action = Intent.ACTION_VIEW
            // the app's planner link (InterAppUriHandler's "query"), which searches from now
            data = android.net.Uri.Builder().scheme("talnolor").authority("query")
                .appendQueryParameter("start", origin.name).appendQueryParameter("target", destination.name).build()
        }
        val builder = ShortcutInfoCompat.Builder(context, id)
            .setShortLabel(destination.name)
            .setLongLabel(context.getString(R.string.haf_shortcut_route_label, origin.name, destination.name))
            .setIntent(intent)
        val icon = context.applicationInfo.icon
        if (icon != 0) builder.setIcon(IconCompat.createWithResource(context, icon))
        return ShortcutManagerCompat.requestPinShortcut(context, builder.build(), null)
    }
}
