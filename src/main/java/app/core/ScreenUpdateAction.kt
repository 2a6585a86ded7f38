package app.core

/** Posted after a screen's load was cancelled: the screen's view model refreshes its content. */
class ScreenUpdateAction(private val screen: RefreshScreen, private val kind: Int) : Runnable {
    override fun run() {
        screen.getViewModel().refresh()
    }
}
