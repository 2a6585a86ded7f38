package app.core

import android.content.Context
import de.talnolor.app.MainConfig

/**
 * Which message kinds the app shows at each place (such as "ConnectionDetailsHeader"): the
 * configuration's comma separated list under "MESSAGES_" and the place.
 */
class MessageConfig private constructor(private val config: MainConfig) {
    fun getMessages(place: String): List<String> = config.getStringList("MESSAGES_$place", "")

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): MessageConfig = MessageConfig(MainConfig.instance)
    }
}
