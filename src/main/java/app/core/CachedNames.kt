package app.core

/** A descriptor that keeps the set of its element names. */
interface CachedNames {
    val serialNames: Set<String>
}
