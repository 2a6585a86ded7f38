package app.core

/** A named event a screen hands to its view model, with an optional payload. */
data class UiEvent(@JvmField val name: String, @JvmField val payload: Any?)
