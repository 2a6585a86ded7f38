package de.talnolor.utils

import app.core.RequestException

/** The request failure behind this exception: the RequestException it wraps, else itself. */
fun Exception.toRequestError(): Throwable =
    generateSequence<Throwable>(this) { it.cause }.firstOrNull { it is RequestException } ?: this
