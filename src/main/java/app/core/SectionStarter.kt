package app.core

/** Starts the [manager]'s sections off the UI thread (kind 0) and marks them loaded. */
class SectionStarter(private val manager: NavigationSectionManager, private val kind: Int) : Runnable {
    override fun run() {
        manager.startUpdates()
        manager.isLoaded = true
        manager.sectionListener?.onSectionChanged()
    }
}
