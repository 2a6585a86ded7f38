/*
 * Provides a single read-only parameter set that is always empty: it has no names or entries,
 * every lookup returns null, and iteration is handed to the shared helper.
 */
package app.core

object EmptyParameters : ParameterValues {
    override val isEmpty: Boolean
        get() = true

    override val isReadOnly: Boolean
        get() = true

    override fun names(): Set<String> = EmptyValueSets.empty

    override fun forEachEntry(body: (String, List<String>) -> Unit) {
        ValuesHelper.forEachEntry(this, body)
    }

    override fun getValues(name: String): List<String>? = null

    override val entries: Set<Map.Entry<String, List<String>>>
        get() = EmptyValueSets.empty

    /**
     * Any ParameterValues that reports itself empty counts as equal, whatever its concrete class.
     */
    override fun equals(other: Any?): Boolean {
        return other is ParameterValues && other.isEmpty
    }

    override fun toString(): String {
        return StringBuilder("Parameters ").append(EmptyValueSets.empty).toString()
    }
}
