package app.core

import android.os.Bundle
import de.talnolor.map.screen.MapScreen

/** Opens the embedded map screen. */
object MapScreenFactory {
    const val ARG_INTERACTIVE = "de.talnolor.map.screen.ARG_INTERACTIVE"

    /** Opens a map screen that starts as [params] say. */
    class Builder(private val params: MapScreenParams) {
        fun show(navigation: TariffArgs) {
            val screen = MapScreen()
            screen.arguments = Bundle().apply { putBoolean(ARG_INTERACTIVE, params.interactive) }
            screen.zoomPosition = params.zoomPosition
            navigation.push(screen, 7)
        }
    }
}
