package app.core

/**
 * The state a connection request screen opens with: the tab to select ([selection], null keeps
 * the current one) and the request to fill in ([params]). [enabled] is set by the caller that
 * opens the screen for a prepared request.
 */
class ScreenStateSource {
    var enabled: Boolean = false
    var selection: Int? = null
    var params: ConnectionRequestParams? = null

    fun selectionIndex(): Int? = selection

    fun hasState(): Boolean = params != null

    fun state(): ConnectionRequestParams? = params
}
