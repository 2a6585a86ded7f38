package de.talnolor.maps.floorchooser

import android.widget.TextView
import app.core.OnClickDispatcher

/** The floor chooser's button: shows the chosen floor; a tap opens all floors for [listener] (OnClickDispatcher kind 7). */
class FloorButtonAdapter(private val listener: Listener) {
    /** Who owns the button. */
    interface Listener

    fun bind(button: TextView, floor: Int?) {
        button.text = floor?.toString() ?: "–"
        button.setOnClickListener(OnClickDispatcher(listener, 7))
    }
}
