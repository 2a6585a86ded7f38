package de.talnolor.utils.livedata

/**
 * A value handed through LiveData that each consumer scope takes once: the first [consume] of a
 * scope gives the content, later ones of that scope give null. [content] and [peek] read it
 * without consuming.
 */
open class Event<T>(val content: T) {
    private val consumedScopes = HashSet<String>()

    /** The content the first time [scope] asks, null after that. */
    @Synchronized
    fun consume(scope: String = ""): T? = if (consumedScopes.add(scope)) content else null

    /** Whether [scope] has already taken the content. */
    @Synchronized
    fun isConsumed(scope: String = ""): Boolean = consumedScopes.contains(scope)

    fun peek(): T = content
}
