package app.core

import java.io.Serializable

/** What a location search screen offers and starts with; handed over as a fragment argument. */
class LocationSearchConfiguration : Serializable {
    /** Text the input starts with; selected so typing replaces it. */
    @JvmField var initialText: String = ""
    @JvmField var hint: String? = null
    /** The keyboard's action key finishes the input (with the text as typed) instead of searching. */
    @JvmField var doneAction: Boolean = false
    /** A preset location is offered first, as start or (with [isTarget]) as target. */
    @JvmField var hasPreselection: Boolean = false
    @JvmField var isTarget: Boolean = false
    @JvmField var contactsRequested: Boolean = false
    @JvmField var historyRequested: Boolean = false
    /** The current position heads the list (for an empty query). */
    @JvmField var currentPositionRequested: Boolean = true
    @JvmField var favoritesRequested: Boolean = false
    /** Names of the request's start and target, to sort results near them. */
    @JvmField var fromName: String? = null
    @JvmField var toName: String? = null
    @JvmField var sortByDistance: Boolean = false
    /** Only stations are searched. */
    @JvmField var stationsOnly: Boolean = false

    fun setStationsOnly(value: Boolean) {
        stationsOnly = value
    }
}
