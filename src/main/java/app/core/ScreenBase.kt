package app.core

import android.widget.TextView
import androidx.lifecycle.LiveData
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.utils.livedata.Event

/**
 * A screen of request options: the choices made in its option dialogs arrive in [optionEvents],
 * each to be consumed once.
 */
abstract class ScreenBase : ScopedFragment() {
    class OptionEvents : LiveData<Event<Any>>() {
        /** Hands [event] on from any thread. */
        fun post(event: Any) = postValue(Event(event))
    }

    val optionEvents = OptionEvents()

    /** Shows [request]'s value of the option line [element] in [textView]; an option not set shows nothing. */
    fun updateOptionText(textView: TextView, element: OptionUiElement, request: ConnectionRequest) {
        textView.text = (request as? OptionValues)?.findValue(element.optionKey, true)?.toString() ?: ""
    }
}
