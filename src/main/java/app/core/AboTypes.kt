package app.core

/**
 * Names for the subscription type numbers of the push message list (0 none, 1 connection,
 * 2 interval, 3 journey, 4 other), so a type can travel in a bundle as text.
 */
object AboTypes {
    private val NAMES = arrayOf("NONE", "CONNECTION", "INTERVAL", "JOURNEY", "OTHER")

    @JvmStatic
    fun toName(type: Int): String = NAMES.getOrElse(type) { NAMES[0] }

    /** The type number of [name]; 0 for null or an unknown name. */
    @JvmStatic
    fun fromName(name: String?): Int = NAMES.indexOf(name).coerceAtLeast(0)
}
