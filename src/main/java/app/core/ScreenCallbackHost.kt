package app.core

/** An activity that tells one registered screen of what happens to it (see [TicketScreenCallback]). */
interface ScreenCallbackHost {
    fun registerCallback(callback: TicketScreenCallback)

    fun unregisterCallback()
}
