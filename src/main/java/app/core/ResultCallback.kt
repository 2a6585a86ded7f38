package app.core

/** Takes the result of a check or request. */
fun interface ResultCallback<T> {
    fun onResult(result: T)
}
