package app.core

/** The keys requests are written under. */
object KeyNames {
    /** The key of the [index]th value of a list written under [name]: name and index, e.g. possibleDestinations0. */
    @JvmStatic
    fun indexed(name: String, index: Int): String = name + index
}
