package app.core.launch.module

import app.core.LiveDataUtils
import app.core.app.ScreenHost
import app.core.app.ScreenNavigation

/** Starts the module of the menu entry whose section is shown, anew from its first screen. */
class ModuleLauncher(val host: ScreenHost) {
    fun show(navigation: ScreenNavigation) {
        navigation.navigation.currentAction()?.let { navigation.navigation.navigateTo(it) }
    }
}
