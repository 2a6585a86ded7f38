package app.core

/**
 * Holds a state value; [getValue] hands out a copy made by [copy], so a caller's changes reach the
 * holder only through [setValue].
 */
abstract class BaseStateHolder<T>(initialValue: T, private val copy: (T) -> T) {
    protected var current: T = initialValue

    open fun getValue(): T = copy(current)

    open fun setValue(value: T) {
        current = value
    }

    /** The stored preferences named [name], where the holder keeps its state. */
    protected fun getMap(name: String): TrackingLogger = StorageUtils.getStoragePrefs(name)
}
