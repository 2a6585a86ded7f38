package app.core

/** A part of a tariff list (a row, the list's presenter) that works on the list's [adapter]. */
open class TariffListSection<A : TariffListAdapter>(val adapter: A) {
    /** A value made by [initializer] when first read; it must not be null. */
    fun <T : Any> lazyNonNull(initializer: () -> T): Lazy<T> = lazy(initializer)
}
