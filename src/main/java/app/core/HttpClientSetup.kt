package app.core

import android.content.Context
import de.talnolor.utils.UserAgentUtils
import java.net.HttpURLConnection

/** What the app's HTTP clients are set up with: the app's context, null before the app's start set it. */
object HttpClientSetup {
    @JvmField
    var appContext: Context? = null
}

/** Sets up each request of the Android engine from the app's [context]: the app's User-Agent, as [UserAgentInstaller] gives it. */
class EngineContextConfig(private val context: Context) : (HttpURLConnection) -> Unit {
    override fun invoke(connection: HttpURLConnection) {
        connection.setRequestProperty("User-Agent", UserAgentUtils.getUserAgent(context))
    }
}
