package de.talnolor.app.menu.actions

import app.core.ViewNavigation

/** The menu action that shows a screen on the navigation's stack; the navigation comes from a [ViewNavigationProvider]. */
class ShowStackMenuAction(private val provider: ViewNavigationProvider) {
    interface ViewNavigationProvider {
        fun getViewNavigation(): ViewNavigation
    }
}
