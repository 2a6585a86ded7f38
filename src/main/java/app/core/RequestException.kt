package app.core

/** A request failed with [error]. */
class RequestException(val error: RequestError) : Exception(error.name)
