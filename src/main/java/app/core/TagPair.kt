package app.core

/**
 * A value shown in a list with a tag kept beside it (e.g. a stop and its index in the journey).
 * Lists show the first value's text.
 */
class TagPair<A, B>(@JvmField val first: A, @JvmField val second: B) {
    override fun toString(): String = first.toString()
}
