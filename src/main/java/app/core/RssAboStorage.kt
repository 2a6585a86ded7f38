package app.core

import java.util.concurrent.ConcurrentHashMap

/** The device's subscriptions to news channels at the push server: the channel id by subscription id. */
class RssAboStorage private constructor() {
    val abos: MutableMap<String, String> = ConcurrentHashMap()

    companion object {
        @JvmField
        val instance = RssAboStorage()
    }
}
