package app.core

/** The home module types: 1 to 19 in the order of [entryTypeName]. */
object ModuleTypes {
    /** The type's place in that order, from 0; -1 for no known type. */
    @JvmStatic
    fun ordinal(type: Int): Int = if (type in 1..entryTypeValues().size) type - 1 else -1

    /** The type of the module name [name]; 0 when no type has it. */
    @JvmStatic
    fun valueOf(name: String): Int = (1..entryTypeValues().size).firstOrNull { entryTypeName(it) == name } ?: 0
}
