package app.core

/**
 * A named choice of transport products (bits of [productMask]) the user can filter results by,
 * offered in the given [scopes].
 */
class ProductFilter(
    val name: String,
    val productMask: Int,
    val scopes: Set<Scope>,
) {
    /** Where a filter is offered. */
    enum class Scope {
        /** On the results of a station board. */
        STB_RESULT,
        /** In the options of a station board request. */
        STB_OPTIONS,
    }
}
