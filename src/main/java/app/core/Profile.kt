package app.core

/** A saved request profile: a named set of request settings the user can pick for searches. */
class Profile(
    val id: String,
    val name: String,
    val requestParams: ConnectionRequestParams?,
)
