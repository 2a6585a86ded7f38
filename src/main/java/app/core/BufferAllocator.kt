package app.core

import java.nio.ByteBuffer

/** Hands out byte buffers of a requested size. */
fun interface BufferAllocator {
    fun allocateBuffer(size: Int): ByteBuffer
}
