package app.core

/** A screen that searches for the text its user types. */
interface SearchTextScreen {
    fun onQueryChanged(query: String)
}
