package app.core

/** A saved request profile: a named set of request settings the user can pick for searches. */
class Profile(
    val id: String,
    val name: String,
    val requestParams: ConnectionRequestParams?,
) : Comparable<Profile> {
    /** Profiles list in the order of their names. */
    override fun compareTo(other: Profile): Int = name.compareTo(other.name, ignoreCase = true)
}
