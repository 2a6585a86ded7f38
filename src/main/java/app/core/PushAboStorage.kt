package app.core

/** Where the push subscriptions are kept on the device, by id. */
interface PushAboStorage {
    val abos: Map<String, PushAbo>
}

/** Whether anything is kept. */
fun Map<*, *>.hasEntries(): Boolean = isNotEmpty()
