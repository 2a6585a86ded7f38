package de.talnolor.app.dataflow

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Results handed between screens by key, across activities and fragment managers. A result is handed on from the
 * main thread's queue, so a screen that sets its result and goes back is gone first: the result reaches the
 * listener that then listens last for its key, once that listener's owner is started; a result set while no started
 * listener takes it waits for one. A screen opened above another may listen for the same key: its listener comes
 * first until its owner is destroyed, then the earlier one listens again. Listeners go when their owner is destroyed.
 */
object FragmentResultManager {
    private class Registration(val owner: LifecycleOwner, val listener: FragmentResultListener)

    private val listeners = HashMap<String, ArrayList<Registration>>()
    private val pending = HashMap<String, Bundle>()
    private val mainThread = Handler(Looper.getMainLooper())

    @JvmStatic
    val instance: FragmentResultManager get() = this

    @JvmStatic
    fun setResult(key: String, result: Bundle) {
        mainThread.post {
            val registration = listeners[key]?.lastOrNull()
            if (registration != null && registration.owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                registration.listener.onFragmentResult(key, result)
            } else {
                pending[key] = result
            }
        }
    }

    @JvmStatic
    fun setFragmentResult(key: String, result: Bundle) = setResult(key, result)

    /**
     * Listens for the results of the key while the owner lives, above the listeners of other owners and in place of
     * the owner's earlier listener of the key.
     */
    @JvmStatic
    fun registerListener(key: String, owner: LifecycleOwner, listener: FragmentResultListener) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val registration = Registration(owner, listener)
        val registrations = listeners.getOrPut(key) { ArrayList() }
        registrations.removeAll { it.owner === owner }
        registrations.add(registration)
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    if (registrations.lastOrNull() === registration) {
                        pending.remove(key)?.let { listener.onFragmentResult(key, it) }
                    }
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    registrations.remove(registration)
                    val next = registrations.lastOrNull()
                    if (next != null && next.owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        pending.remove(key)?.let { next.listener.onFragmentResult(key, it) }
                    }
                }
            }
        })
    }

    @JvmStatic
    fun setResultListener(key: String, owner: LifecycleOwner, listener: FragmentResultListener) =
        registerListener(key, owner, listener)
}
