package app.core

object StringBuilders {
    /** A new builder that starts with [start]. */
    @JvmStatic
    fun create(start: String): StringBuilder = StringBuilder(start)
}
