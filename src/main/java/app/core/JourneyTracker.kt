package app.core

import de.talnolor.data.Journey

/** Tracking of a journey's live position; results go to a [Listener]. */
class JourneyTracker {
    fun interface Listener {
        fun onResult(success: Boolean, result: Result)
    }

    class Result(val journey: Journey?)
}
