package de.talnolor.data.history

/** An entry of a history: the stored [data] and when it was last used (epoch millis). */
open class HistoryItem<T>(@get:JvmName("dataValue") val data: T, val lastUsed: Long = System.currentTimeMillis()) {

    fun getData(): T = data
}
