package app.core

/** Reads the user id out of what the push registration stored (`id` or `id;key=value;...`). */
object UserIdParser {
    /** The id, trimmed; null for no registration or an empty id. */
    @JvmStatic
    fun parse(value: String?): String? = value?.substringBefore(';')?.trim()?.takeIf { it.isNotEmpty() }
}
