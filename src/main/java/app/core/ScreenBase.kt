package app.core

import androidx.lifecycle.LiveData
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
}
