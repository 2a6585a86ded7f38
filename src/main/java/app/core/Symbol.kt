package app.core

/** A marker value that is only ever compared by identity; it shows as `<name>`. */
class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
