package app.core

object ArrayUtils {
    fun createIntArray(size: Int): IntArray = IntArray(size)
}
