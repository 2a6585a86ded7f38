package de.talnolor.android

/** Keeps the counts a map search returned, per group name and key. */
class MapResultHandler {
    val results = HashMap<String?, HashMap<String, Int>>()

    companion object {
        /** Replaces the handler's results with [result]; null clears them. */
        @JvmStatic
        fun applyResult(handler: MapResultHandler, result: HashMap<String?, HashMap<String, Int>>?) {
            handler.results.clear()
            if (result != null) handler.results.putAll(result)
        }
    }
}
