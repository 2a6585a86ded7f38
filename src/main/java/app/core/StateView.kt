package app.core

/** A view that shows a state held elsewhere: [refresh] shows the current state. */
interface StateView {
    fun refresh()
}
