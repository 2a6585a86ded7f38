package de.talnolor.utils

/** A view holder that shows one [T]. */
interface Bindable<T> {
    fun bind(content: T)
}
