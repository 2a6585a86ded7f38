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
import java.net.ConnectException

/**
 * Registers this device with the push server and keeps the user id it answers in
 * PushRegistrationHandler. The push server is an outside service that is not rebuilt here: the
 * default [server] is a stand-in that answers as a server that can't be reached would, so a new
 * registration fails with the network error message while a device registered before keeps its id.
 */
class PushRegistration @JvmOverloads constructor(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val server: Server = UnreachableServer,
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

    /** The push server stand-in: every call fails as if the server can't be reached. */
    object UnreachableServer : Server {
        override fun register(previousUserId: String?): String =
            throw ConnectException("The push server can't be reached")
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
