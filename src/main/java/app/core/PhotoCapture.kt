package app.core

/** Taking a photo; the callback that asked for it is held through [Listener]. */
class PhotoCapture {
    /** Marks an object that may be handed a taken photo (cast back to its own type to use it). */
    interface Listener
}
