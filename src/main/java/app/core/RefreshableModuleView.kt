package app.core

/** A home-screen module that reloads its content when the screen refreshes in the background. */
interface RefreshableModuleView {
    fun refresh()
}
