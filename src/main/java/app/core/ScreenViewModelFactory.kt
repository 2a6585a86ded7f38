package app.core

import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory

/** The factory of a screen's view models, handed the screen's factory parameters (its arguments). */
typealias ScreenViewModelFactory = BundledAndroidViewModelFactory
