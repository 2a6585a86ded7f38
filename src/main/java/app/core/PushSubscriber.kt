package app.core

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import de.talnolor.utils.ConcurrencyUtils

/**
 * Subscribes push subscriptions on a background thread, storing them in [PushAboRepository]. A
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
                PushAboRepository.getInstance().put(abo)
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
                PushAboRepository.getInstance().remove(abo.id)
            } catch (e: RuntimeException) {
                callback.onError(e.message ?: e.javaClass.simpleName)
                return@runOnBackgroundThread
            }
            callback.onComplete()
        }
    }

    fun cancel() {
        cancelled = true
    }
}
