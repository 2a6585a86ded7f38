package de.talnolor.app.menu

/** What a navigation menu asks of the screen that holds it: hide or show the menu. */
interface MenuActionDelegate {
    fun hideMenu()

    fun showMenu()
}
