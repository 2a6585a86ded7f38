package app.core

/** Something on screen that carries out [UiAction]s. */
fun interface UiActionHost {
    fun onAction(action: UiAction)
}
