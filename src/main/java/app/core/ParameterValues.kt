package app.core

/** Named parameters, each name with its list of values. */
interface ParameterValues {
    val isEmpty: Boolean

    val isReadOnly: Boolean

    fun names(): Set<String>

    fun forEachEntry(body: (String, List<String>) -> Unit)

    fun getValues(name: String): List<String>?

    val entries: Set<Map.Entry<String, List<String>>>
}

/** The one empty set that empty parameter values hand out. */
object EmptyValueSets {
    val empty: Set<Nothing> = emptySet()
}

object ValuesHelper {
    /** Calls [body] with each name and its values, in the order of [ParameterValues.entries]. */
    fun forEachEntry(values: ParameterValues, body: (String, List<String>) -> Unit) {
        for ((name, list) in values.entries) body(name, list)
    }
}
