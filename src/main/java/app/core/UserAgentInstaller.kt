/*
 * Sets the Ktor client's User-Agent to the agent string built from the given context.
 */
package app.core

import android.content.Context
import de.talnolor.utils.UserAgentUtils
import io.ktor.client.plugins.UserAgent

class UserAgentInstaller(private val context: Context) : (UserAgent.Config) -> Unit {
    override fun invoke(config: UserAgent.Config) {
        config.agent = UserAgentUtils.getUserAgent(context)
    }
}
