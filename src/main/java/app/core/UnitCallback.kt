package app.core

/** A callback without arguments whose result callers may ignore: Kotlin's `Function0`. */
typealias UnitCallback = () -> Any?
