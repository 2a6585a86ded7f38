package app.core

/** A request failed with [error]; [message] tells the details, by default the error's name. */
open class RequestException(val error: RequestError, message: String? = null) : Exception(message ?: error.name)
