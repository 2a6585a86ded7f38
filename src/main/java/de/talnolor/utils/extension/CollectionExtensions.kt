package de.talnolor.utils.extension

/** Runs each runnable of the collection and removes it. */
fun MutableCollection<Runnable>.runAndRemoveAll() {
    val iterator = iterator()
    while (iterator.hasNext()) {
        val runnable = iterator.next()
        iterator.remove()
        runnable.run()
    }
}
