package app.core

/** The outcome of checking a request's input, under the name input screens use. */
typealias InputResult = RequestError
