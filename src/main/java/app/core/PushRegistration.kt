package app.core

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.utils.ErrorMessageFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Registers this device with the push server and keeps the user id it answers in
 * PushRegistrationHandler. The default [server] is the push server of the setting PUSH_SERVER_URL
 * ([PushServerClient]); a server that can't be reached fails a new registration with the network
 * error message, while a device registered before keeps its id.
 */
class PushRegistration @JvmOverloads constructor(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val server: Server = PushServerClient,
) {
    /** Hears how a registration ended, on the main thread. */
    interface Callback {
        fun onRegistered(userId: String)

        fun onRegistrationFailed(message: CharSequence)
    }

    /** The push server's registration call: the new user id for the device's previous one (null if none). */
    fun interface Server {
        @Throws(IOException::class)
        fun register(previousUserId: String?): String
    }

    /**
     * Registers the device unless it is registered already (then the known id is reported); force
     * registers again anyway. The server is asked off the main thread, the callback hears the
     * result on the main thread, and nothing is reported once the lifecycle owner is destroyed.
     */
    fun register(callback: Callback, force: Boolean) {
        val handler = PushRegistrationHandler.getInstance()
        lifecycleOwner.lifecycleScope.launch {
            val known = handler.getUserId(context)
            if (known != null && !force) {
                callback.onRegistered(known)
                return@launch
            }
            val userId = try {
                withContext(Dispatchers.IO) { server.register(known) }
            } catch (e: IOException) {
                callback.onRegistrationFailed(ErrorMessageFormatter.formatErrorForOutput(context, e))
                return@launch
            }
            handler.setUserId(context, userId)
            callback.onRegistered(userId)
        }
    }
}
