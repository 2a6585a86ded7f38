package app.core

/** The states a TRM banner area reports; in hiddenState the banner containers are hidden. */
object TrmStates {
    const val shownState = 1
    const val hiddenState = 2
}
