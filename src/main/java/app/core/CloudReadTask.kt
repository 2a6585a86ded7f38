package app.core

/** Reads the cloud entry [key] of the user with [token] from the session and hands it to [callback]. */
class CloudReadTask(private val token: String, private val key: String, private val callback: CloudReadCallback) : Runnable {
    override fun run() {
        try {
            callback.onRead(CloudSession.storage.get("$token/$key"))
        } catch (e: Exception) {
            callback.onError(e)
        }
    }
}
