package app.core

/**
 * Forwards each list unchanged to the adapter given at construction.
 */
class ListUpdateLambda(val target: SmartLocationAdapter) : (List<*>) -> Unit {
    override fun invoke(list: List<*>) {
        target.setItems(list)
    }
}
