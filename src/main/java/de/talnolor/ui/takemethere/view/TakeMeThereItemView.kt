package de.talnolor.ui.takemethere.view

/** An item of the "take me there" bar. */
class TakeMeThereItemView private constructor() {
    /** Gives the bar its items: the bar's adapter. */
    interface ItemListener
}
