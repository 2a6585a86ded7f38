/*
 * Forwards each LiveData change to the callback as received.
 */
package app.core

import androidx.lifecycle.Observer

class ObserverAdapter(private val kind: Int, private val callback: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        callback(t)
    }
}
