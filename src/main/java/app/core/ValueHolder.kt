package app.core

/** Holds one value that may be null. */
class ValueHolder(@JvmField val value: Any?)
