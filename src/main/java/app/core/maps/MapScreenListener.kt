package app.core.maps

import android.content.Context
import app.core.screen.BaseScreen
import app.core.screen.ScreenListener
import de.talnolor.maps.screen.BasicMapScreen

/** Hears the map screen show: its settings action then follows the settings its map has. */
class MapScreenListener(val context: Context?, val screen: BasicMapScreen) : ScreenListener {
    override fun onVisibilityChanged(screen: BaseScreen, visible: Boolean) {
        if (visible) this.screen.updateSettingsAction()
    }
}
