package app.core

/** Selects tab [tab] of the combined screen once its view exists. [kind] names the poster. */
class SelectionTask(private val screen: CombinedConnectionDepartureScreen, private val kind: Int, private val tab: Int) : Runnable {
    override fun run() = screen.selectTab(tab)
}
