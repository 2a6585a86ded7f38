package de.talnolor.data.request.connection

/** What a loaded connection was found by: the key the push server knows it under. */
class RequestContext(val reconstructionKey: String?)
