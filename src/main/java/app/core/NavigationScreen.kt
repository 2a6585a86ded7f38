package app.core

import androidx.fragment.app.Fragment

/** A screen of a menu entry, as the navigation shows it. */
typealias NavigationScreen = Fragment

/** The menu entry a screen is shown for. */
typealias NavigationTarget = ScreenNavigationAction
