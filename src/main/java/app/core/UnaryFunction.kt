package app.core

/** A function of one argument: Kotlin's `Function1`. */
typealias UnaryFunction<A, R> = (A) -> R
