package app.core

/** Base of the request services: their results go to the [listeners] as [RequestEvent]s. */
open class BaseRequestService {
    /** A request's event of [type], waiting for its result. */
    class Notification(val type: RequestEvent.Type) {
        fun deliver(result: Result<Any>) {
            val event = RequestEvent(type, result)
            for (listener in listeners.toList()) listener(event)
        }
    }

    companion object {
        @JvmField
        val listeners = ArrayList<(RequestEvent) -> Unit>()
    }
}
