/*
 * Wraps an Observer so it forwards a change only while eventPending is true, consuming that flag
 * on delivery. It also registers with the owner's lifecycle and passes the owner to
 * onOwnerDestroyed once it reaches DESTROYED.
 */
package de.talnolor.utils.livedata

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class ObserverWrapper<T>(
    val owner: LifecycleOwner,
    val observer: Observer<T>,
    onOwnerDestroyed: (LifecycleOwner) -> Unit
) : Observer<T> {

    val eventPending = AtomicBoolean(false)

    // Reports the owner once its lifecycle has reached DESTROYED
    val lifecycleObserver: LifecycleEventObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                onOwnerDestroyed(source)
            }
        }
    }

    init {
        owner.lifecycle.addObserver(lifecycleObserver)
    }

    override fun onChanged(t: T) {
        // compareAndSet clears the flag atomically, so one pending mark delivers one change and
        // later changes are skipped until it is set again.
        if (eventPending.compareAndSet(true, false)) {
            observer.onChanged(t)
        }
    }

}
