package app.core

import java.nio.ByteBuffer

/** Takes back a byte buffer that its user is done with. */
fun interface BufferRecycler {
    fun recycle(instance: ByteBuffer)
}
