package app.core

import de.talnolor.app.MainConfig
import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/**
 * Opens a connection request screen filled with [params] and [state]'s tab selection: on top of
 * the screens shown, or as the new root screen when asRoot is set.
 */
class Builder(val state: ScreenStateSource) {
    var params: ConnectionRequestParams? = null

    fun show(navigator: TariffArgs, asRoot: Boolean) {
        val screen = ConnectionRequestScreen.newInstance(MainConfig.SearchTrigger.MANUAL_ONLY, false, false)
        state.params = params
        screen.applyScreenState(state)
        if (asRoot) navigator.rootScreen = screen else navigator.push(screen, 7)
    }
}
