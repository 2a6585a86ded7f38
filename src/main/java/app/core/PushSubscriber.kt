package app.core

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.ErrorMessageFormatter
import java.io.IOException

/**
 * Subscribes push subscriptions at the push server ([PushServerClient]) on a background thread,
 * storing them in [PushAboRepository]. A
 * cancelled subscription, or one whose [owner] was destroyed, is neither stored nor reported.
 */
class PushSubscriber(private val context: Context?, owner: LifecycleOwner?) {
    @Volatile
    private var cancelled = false

    init {
        owner?.lifecycle?.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) cancel() })
    }

    fun subscribe(abo: PushAbo, callback: PushRequestCallback) {
        cancelled = false
        callback.onStart()
        ConcurrencyUtils.runOnBackgroundThread {
            if (cancelled) return@runOnBackgroundThread
            try {
                abo.id = PushServerClient.subscribe(userId(), abo)
                if (cancelled) return@runOnBackgroundThread
                PushAboRepository.getInstance().put(abo)
                if (abo is de.talnolor.data.RegionPushAbo) context?.let { de.talnolor.data.push.PushDatabase.getInstance(it).insertRegionAbo(abo) }
            } catch (e: IOException) {
                if (!cancelled) callback.onError(ErrorMessageFormatter.formatErrorForOutput(context, e))
                return@runOnBackgroundThread
            } catch (e: RuntimeException) {
                if (!cancelled) callback.onError(e.message ?: e.javaClass.simpleName)
                return@runOnBackgroundThread
            }
            if (!cancelled) callback.onComplete()
        }
    }

    /** Removes [abo] from the stored subscriptions on a background thread. */
    fun unsubscribe(abo: PushAbo, callback: PushRequestCallback) {
        callback.onStart()
        ConcurrencyUtils.runOnBackgroundThread {
            try {
                abo.id?.let { PushServerClient.delete(userId(), it) }
                PushAboRepository.getInstance().remove(abo.id)
                // Its messages leave the history; a region subscription's row leaves the push database.
                val id = abo.id
                if (context != null && id != null) {
                    val database = de.talnolor.data.push.PushDatabase.getInstance(context)
                    database.deleteEvents(id)
                    if (abo is de.talnolor.data.RegionPushAbo) database.deleteRegionAbo(id)
                }
            } catch (e: IOException) {
                callback.onError(ErrorMessageFormatter.formatErrorForOutput(context, e))
                return@runOnBackgroundThread
            } catch (e: RuntimeException) {
                callback.onError(e.message ?: e.javaClass.simpleName)
                return@runOnBackgroundThread
            }
            callback.onComplete()
        }
    }

    /** The device's push user id; a device not registered yet registers with the push server first. */
    @Throws(IOException::class)
    private fun userId(): String {
        val handler = PushRegistrationHandler.getInstance()
        val app = context ?: throw IOException("no context")
        return handler.getUserId(app) ?: PushServerClient.register(null).also { handler.setUserId(app, it) }
    }

    fun cancel() {
        cancelled = true
    }
}
