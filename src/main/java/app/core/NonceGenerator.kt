package app.core

import io.ktor.util.generateNonce
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce

/** Keeps fresh nonces ready: a background producer fills the channel from ktor's generator. */
@OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
object NonceGenerator {
    val nonceChannel: ReceiveChannel<String> = GlobalScope.produce(Dispatchers.IO, capacity = 1024) {
        while (true) send(generateNonce())
    }
}
