package app.core

import de.talnolor.data.PushEvent

/** A push subscription with the messages received for it, oldest first. */
abstract class PushAboWithEvents {
    abstract val abo: PushAbo
    abstract val events: List<PushEvent>
}
