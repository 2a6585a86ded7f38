/*
 * Suspending block that waits for and returns the next nonce from NonceGenerator's channel.
 */
package app.core

import kotlinx.coroutines.CoroutineScope

val GENERATE_NONCE_COROUTINE_SUSPENDED: suspend CoroutineScope.() -> Any? = {
    NonceGenerator.nonceChannel.receive()
}
