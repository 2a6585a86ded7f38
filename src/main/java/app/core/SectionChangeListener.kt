package app.core

/** Publishes the [manager]'s current section as its progress. */
class SectionChangeListener(private val manager: NavigationSectionManager) : SectionListener {
    override fun onSectionChanged() {
        manager.progress.postValue(NavigationProgress(manager.hasNavigationStarted, manager.sectionIndex, 0))
    }
}
