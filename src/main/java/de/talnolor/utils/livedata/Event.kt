/*
 * Helpers for LiveData that carries Event wrappers: setEvent and postEvent wrap a value, and the
 * observe functions unwrap it for a plain Observer. observeContent passes the content of each
 * non-null event. The other observe functions pass only what consume(scope) returns.
 * observeEventUntil and observeNextEvent remove their own observer afterward. The observe
 * functions marked MainThread must be called on the main thread.
 */
package de.talnolor.utils.livedata

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

fun <T> LiveData<Event<T>>.observeContent(lifecycleOwner: LifecycleOwner, observer: Observer<T>): Observer<Event<T>?> {
    val eventObserver = Observer<Event<T>?> {
        if (it != null) observer.onChanged(it.content)
    }
    observe(lifecycleOwner, eventObserver)
    // The wrapper is returned so the caller can pass it to removeObserver later.
    return eventObserver
}

@MainThread
fun <T> LiveData<Event<T>>.observeEvent(lifecycleOwner: LifecycleOwner, scope: String = "", observer: Observer<T>): Observer<Event<T>?> {
    val eventObserver = Observer<Event<T>?> {
        if (it != null) it.consume(scope)?.let { observer.onChanged(it) }
    }
    observe(lifecycleOwner, eventObserver)
    return eventObserver
}

// Stops observing once the condition holds for a delivered value
@MainThread
fun <T> LiveData<Event<T>>.observeEventUntil(lifecycleOwner: LifecycleOwner, scope: String = "", condition: (T) -> Boolean, observer: Observer<T>) {
   observe(lifecycleOwner, object : Observer<Event<T>?> {
       override fun onChanged(event: Event<T>?) {
           if (event != null) {
               event.consume(scope)?.let {
                   observer.onChanged(it)
                   // The condition is checked after the callback, so the value that meets it is
                   // still delivered.
                   if (condition(it)) removeObserver(this)
               }
           }
       }
    })
}

// Consumes the current value first so that only a later event is delivered
@MainThread
fun <T> LiveData<Event<T>>.observeNextEvent(lifecycleOwner: LifecycleOwner, scope: String = "", observer: Observer<T>) {
    value?.consume(scope)
    observe(lifecycleOwner, object : Observer<Event<T>?> {
        override fun onChanged(event: Event<T>?) {
            if (event != null) {
                event.consume(scope)?.let {
                    // Removed before the callback runs, so this observer is done even if the
                    // callback sets another event.
                    removeObserver(this)
                    observer.onChanged(it)
                }
            }
        }
    })
}

/**
 * postValue can be called from any thread and dispatches on the main thread, keeping only the last
 * of several posts made before that dispatch; setEvent sets synchronously and needs the main
 * thread.
 */
fun <T: Any> MutableLiveData<Event<T>>.postEvent(data: T) = postValue(Event(data))
fun <T: Any> MutableLiveData<Event<T>>.setEvent(data: T) {
    value = Event(data)
}

fun MutableLiveData<Event<Unit>>.postEvent() = postValue(Event(Unit))
fun MutableLiveData<Event<Unit>>.setEvent() {
    value = Event(Unit)
}

@MainThread
fun <T> LiveData<Event<T>>.observeEvent(lifecycleOwner: LifecycleOwner, observer: Observer<T>) = observeEvent(lifecycleOwner, "", observer)

@MainThread
fun <T> LiveData<Event<T>>.observeEventUntil(lifecycleOwner: LifecycleOwner, condition: (T) -> Boolean, observer: Observer<T>) = observeEventUntil(lifecycleOwner, "", condition, observer)

@MainThread
fun <T: Any> LiveData<Event<T>>.observeNextEvent(lifecycleOwner: LifecycleOwner, observer: Observer<T>) = observeNextEvent(lifecycleOwner, "", observer)

/** Same as [observeNextEvent], with the live data passed first (DispatchRunnable2's map preview). */
@MainThread
@JvmName("observeNextEventOf")
fun <T: Any> observeNextEvent(data: LiveData<Event<T>>, lifecycleOwner: LifecycleOwner, observer: Observer<T>) =
    data.observeNextEvent(lifecycleOwner, "", observer)
