/*
 * A coroutine context element that keeps the key passed to its constructor; fold applies the
 * operation to this element alone, while get, minusKey and plus use the default Element behaviour,
 * which matches on that key.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key

abstract class AbstractContextElement(key: Key<*>) : Element {
    final override val key: Key<*>

    init {
        this.key = key
    }

    override operator fun <E : Element> get(key: Key<E>): E? {
        return super.get(key)
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R {
        return operation(initial, this)
    }

    override fun minusKey(key: Key<*>): CoroutineContext {
        return super.minusKey(key)
    }

    override operator fun plus(context: CoroutineContext): CoroutineContext {
        return super.plus(context)
    }

}
