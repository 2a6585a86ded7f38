package app.core

/** Named caches of the campaigns SDK (key/value pairs kept in this process). */
object CacheStore {
    private val caches = HashMap<String, MutableMap<String, Any?>>()

    @JvmStatic
    @Synchronized
    fun clear(name: String) {
        caches.remove(name)
    }
}
