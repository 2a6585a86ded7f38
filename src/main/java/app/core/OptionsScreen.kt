package app.core

/** The request options screen, as its switch's callback names it. */
typealias OptionsScreen = OptionsFragment
