package app.core

/** A screen that lists push subscriptions; it is handed the current items to show. */
interface PushListHost {
    fun setItems(items: List<Any?>)
}
