package app.core

/**
 * Updates a station row on the main thread: a new [distance] when it is above 0, and the row's
 * texts in any case. [flags] is kept for the callers' bookkeeping: 0 updates in place.
 */
class UpdateOrReplace(private val item: StationItem, private val distance: Int, private val flags: Int) : Runnable {
    override fun run() {
        synchronized(item) {
            if (distance > 0) {
                item.distance = distance
            }
            item.bind()
        }
    }
}
