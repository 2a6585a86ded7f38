package app.core

/** A view that shows a count held elsewhere: [refresh] shows the current count. */
interface CountView {
    fun refresh()
}
