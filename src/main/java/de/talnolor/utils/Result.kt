package de.talnolor.utils

/** The outcome of a service call: its [Success.data], or a [Failure] with what the server said. */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()

    data class Failure(val payload: Any?) : Result<Nothing>()
}
