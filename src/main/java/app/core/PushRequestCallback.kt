package app.core

/** Follows one request to the push service: started, done, or failed with a message to show. */
interface PushRequestCallback {
    fun onStart()

    fun onComplete()

    fun onError(message: CharSequence)
}
