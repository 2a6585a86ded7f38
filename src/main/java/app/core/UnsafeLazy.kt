package app.core

/**
 * A lazy value with no synchronization, for use from one thread only; the Kotlin stdlib's
 * [LazyThreadSafetyMode.NONE] kind.
 */
class UnsafeLazy<out T>(initializer: () -> T) : Lazy<T> by lazy(LazyThreadSafetyMode.NONE, initializer) {
    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
