/*
 * Collects ints into a growable buffer for IntStorage, starting from the given data with the
 * position at its end.
 */
package app.core

class IntStorageBuilder(bufferWithData: IntArray) : PrimitiveArrayBuilder<IntStorage>() {
    var buffer: IntArray = bufferWithData
    override var position: Int = bufferWithData.size

    override fun ensureCapacity(requiredCapacity: Int) {
        // Grows to at least double the size, e.g. size 4 needing 5 becomes 8.
        if (buffer.size < requiredCapacity) buffer = buffer.copyOf(requiredCapacity.coerceAtLeast(buffer.size * 2))
    }

    override fun build(): IntStorage = IntStorage(buffer.copyOf(position))
}
