package de.talnolor.app.dataflow

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Results handed between screens by key, across activities and fragment managers: a result reaches the listener of
 * its key once the listener's owner is started; a result set while no started listener takes it waits for one.
 * Listeners go when their owner is destroyed.
 */
object FragmentResultManager {
    private class Registration(val owner: LifecycleOwner, val listener: FragmentResultListener)

    private val listeners = HashMap<String, Registration>()
    private val pending = HashMap<String, Bundle>()

    @JvmStatic
    val instance: FragmentResultManager get() = this

    @JvmStatic
    fun setResult(key: String, result: Bundle) {
        val registration = listeners[key]
        if (registration != null && registration.owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            registration.listener.onFragmentResult(key, result)
        } else {
            pending[key] = result
        }
    }

    @JvmStatic
    fun setFragmentResult(key: String, result: Bundle) = setResult(key, result)

    /** Listens for the results of the key while the owner lives, replacing an earlier listener of the key. */
    @JvmStatic
    fun registerListener(key: String, owner: LifecycleOwner, listener: FragmentResultListener) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val registration = Registration(owner, listener)
        listeners[key] = registration
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    pending.remove(key)?.let { listener.onFragmentResult(key, it) }
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    if (listeners[key] === registration) listeners.remove(key)
                }
            }
        })
    }

    @JvmStatic
    fun setResultListener(key: String, owner: LifecycleOwner, listener: FragmentResultListener) =
        registerListener(key, owner, listener)
}
