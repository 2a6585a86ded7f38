/*
 * Rejects headers reserved to the engine and names them in the message.
 */
package app.core

class InvalidHeaderException(header: String) : IllegalArgumentException("Header(s) $header are controlled by the engine and cannot be set explicitly")
