/*
 * Appends shorts into a buffer that starts out full with the given data.
 */
package app.core

class ShortArrayBuilder(bufferWithData: ShortArray) : PrimitiveArrayBuilder<ShortArray>() {
    var buffer: ShortArray = bufferWithData
    override var position: Int = bufferWithData.size

    override fun ensureCapacity(requiredCapacity: Int) {
        // Grows to at least double the size: a buffer of size 4 that needs 5 becomes 8.
        if (buffer.size < requiredCapacity) buffer = buffer.copyOf(requiredCapacity.coerceAtLeast(buffer.size * 2))
    }

    override fun build(): ShortArray = buffer.copyOf(position)
}
