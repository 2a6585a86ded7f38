package app.core

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens links outside the app; bound while a screen uses it. */
interface ExternalBrowserManager {
    fun bind()

    fun unbind()

    /** Whether a browser took [url]. */
    fun openUrl(context: Context, url: String): Boolean
}

/** The browser manager without a custom-tabs service: hands links to any app that views them. */
class EmptyBrowserManager : ExternalBrowserManager {
    override fun bind() {}

    override fun unbind() {}

    override fun openUrl(context: Context, url: String): Boolean = try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}
