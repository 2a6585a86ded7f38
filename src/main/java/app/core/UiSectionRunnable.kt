package app.core

/** On the UI thread: the navigation has passed its last section; the section view follows. */
class UiSectionRunnable(private val manager: NavigationSectionManager) : Runnable {
    override fun run() {
        manager.resetSectionView()
    }
}
