package app.core.screen

/** Hears a screen show and hide. */
fun interface ScreenListener {
    fun onVisibilityChanged(screen: BaseScreen, visible: Boolean)
}
