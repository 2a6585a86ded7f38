package app.core

/** Shows a status that it brings up to date on [update]. */
fun interface StatusController {
    fun update()
}
