package app.core

/** Names with one or more values each, such as HTTP headers; names are matched without case. */
interface StringValuesSource {
    fun entries(): Set<Map.Entry<String, List<String>>>

    fun getAll(name: String): List<String>? = entries().firstOrNull { it.key.equals(name, ignoreCase = true) }?.value

    /** The first value of [name], or null when it has none. */
    operator fun get(name: String): String? = getAll(name)?.firstOrNull()

    companion object {
        /** A live view of [values]: later changes to the map show through. */
        @JvmStatic
        fun of(values: Map<String, List<String>>): StringValuesSource = object : StringValuesSource {
            override fun entries(): Set<Map.Entry<String, List<String>>> = values.entries
        }
    }
}
