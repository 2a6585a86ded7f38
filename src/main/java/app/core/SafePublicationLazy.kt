package app.core

/**
 * A lazy value that several threads may initialize at once, the first value published winning;
 * the Kotlin stdlib's [LazyThreadSafetyMode.PUBLICATION] kind.
 */
class SafePublicationLazy<out T>(initializer: () -> T) : Lazy<T> by lazy(LazyThreadSafetyMode.PUBLICATION, initializer) {
    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
