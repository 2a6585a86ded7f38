package app.core

/**
 * A lazy value whose initializer runs at most once, under a lock; the Kotlin stdlib's
 * [LazyThreadSafetyMode.SYNCHRONIZED] kind.
 */
class SynchronizedLazy<out T>(initializer: () -> T) : Lazy<T> by lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer) {
    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
