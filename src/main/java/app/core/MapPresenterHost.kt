package app.core

/** Something on the map whose content a presenter loads. */
interface MapPresenterHost {
    /** Loads the content to show. */
    fun interface Presenter {
        fun load()
    }

    val presenter: Presenter
}
