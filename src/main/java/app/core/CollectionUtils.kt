package app.core

/** Small collection helpers. */
object CollectionUtils {
    /** A list holding just [item]. */
    @JvmStatic
    fun <T> listOf(item: T): List<T> = java.util.Collections.singletonList(item)
}
