package app.core

import android.content.Context
import androidx.fragment.app.Fragment
import de.talnolor.app.MainConfig
import java.net.URI

/** Makes URLs from the configuration absolute: a relative one is taken from the server URL (SERVER_URL). */
object UrlResolver {

    /** [url] resolved against the server URL; an absolute or blank one stays as it is. */
    @JvmStatic
    fun resolve(context: Context, url: String): String {
        MainConfig.init(context)
        val base = MainConfig.instance.serverUrl
        return if (url.isBlank() || base.isBlank()) url else URI(base).resolve(url.trim()).toString()
    }

    @JvmStatic
    fun resolve(screen: Fragment, url: String): String = resolve(screen.requireContext(), url)

    /** The server URL the requests are posted to. */
    @JvmStatic
    fun serverUrl(context: Context?): Url {
        context?.let { MainConfig.init(it) }
        val url = MainConfig.instance.serverUrl
        require(url.isNotBlank()) { "No SERVER_URL configured" }
        return UrlParsing.takeFrom(UrlBuilder(null), url).build()
    }
}
