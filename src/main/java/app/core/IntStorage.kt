package app.core

/** Int values kept in [storage]; written and read by [IntArraySerializer]. */
class IntStorage(val storage: IntArray)
