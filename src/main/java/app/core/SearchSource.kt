package app.core

/** Where location search results come from. */
class SearchSource(val type: Type) {
    enum class Type { SERVER, HISTORY, CONTACTS, CURRENT_POSITION }
}
