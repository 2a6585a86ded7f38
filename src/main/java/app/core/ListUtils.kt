package app.core

/** Small list helpers. */
object ListUtils {
    /** The element at [index] of [list], or null when the list is shorter. */
    @JvmStatic
    fun <T> getOrNull(index: Int, list: List<T>): T? = list.getOrNull(index)
}
