package app.core

/** A marker value that is only ever compared by identity; it shows as its name. */
class SentinelValue(@JvmField val name: String) {
    override fun toString(): String = name
}
