package app.core.screen

/** A screen's menu action, the app's menu action. */
typealias ScreenAction = app.core.MenuAction
