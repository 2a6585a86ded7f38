/*
 * Observer that passes each value LiveData delivers straight to the handler lambda.
 */
package app.core

import androidx.lifecycle.Observer

class LambdaObserver<T : Any?>(
    private val kind: Int,
    private val handler: (T) -> Unit,
) : Observer<T> {
    override fun onChanged(value: T) {
        handler(value)
    }
}
