package app.core

/**
 * Growing buffer that a [PrimitiveArraySerializer] fills while decoding; [build] returns the first
 * [position] values.
 */
abstract class PrimitiveArrayBuilder<Array> {
    abstract val position: Int

    abstract fun ensureCapacity(requiredCapacity: Int = position + 1)

    abstract fun build(): Array
}
