package app.core

/** Shows an icon that follows a state: [updateIcon] shows the icon of the current state. */
interface IconHolder {
    fun updateIcon()
}
