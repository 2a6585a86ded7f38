package app.core

/** Keeps a task from running again within [hours] hours of its last run (in this process). */
object PreloadGuard {
    private val lastRun = HashMap<String, Long>()

    @JvmStatic
    @Synchronized
    fun wasDoneRecently(hours: Int, name: String): Boolean {
        val last = lastRun[name] ?: return false
        return System.currentTimeMillis() - last < hours * 3_600_000L
    }

    @JvmStatic
    @Synchronized
    fun markDone(name: String) {
        lastRun[name] = System.currentTimeMillis()
    }
}
