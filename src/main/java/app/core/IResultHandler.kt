package app.core

/** Receives the outcome of a background task: its result, or an error text. */
interface IResultHandler<T> {
    fun onResult(result: T?)

    fun onError(error: String)
}
