package app.core

import de.talnolor.data.Journey

/** Tracking of a journey's live position; results go to a [Listener]. */
class JourneyTracker {
    fun interface Listener {
        fun onResult(success: Boolean, result: Result)
    }

    class Result(val journey: Journey?)

    /** Something that happened to the tracked journey. */
    class Event(val name: String)

    /** The tracker's state: a stop can be asked for while an event is being handled (DeferredAction kind 7). */
    open class State {
        var stopRequested = false
        var isActive = false
        var stopped = false
        val events = ArrayList<Event>()

        fun stop() {
            stopped = true
            isActive = false
        }

        fun update(active: Boolean, event: Event) {
            isActive = active
            events.add(event)
        }
    }
}
