package app.core

/** An action asked of a screen element, told apart by its id. */
data class UiAction(@JvmField val id: Int)
