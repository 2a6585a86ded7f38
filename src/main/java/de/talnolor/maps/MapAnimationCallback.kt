package de.talnolor.maps

/** Told when a map animation ends or is cancelled. */
interface MapAnimationCallback {
    fun onFinish()
    fun onCancel()
}
