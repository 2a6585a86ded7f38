package app.core

import de.talnolor.ui.notification.viewmodel.PushUpdateListener

/** Hands the result of a push registration to the listener. */
class RegistrationCallback(private val listener: PushUpdateListener) : PushRegistration.Callback {
    override fun onRegistered(userId: String) {
        listener.onRegistered(userId)
    }

    override fun onRegistrationFailed(message: CharSequence) {
        listener.onRegistrationFailed(message)
    }
}
