package app.core

// A sequence that can skip its first items without wrapping itself again.
interface DropTakeSequence<T> {
    fun drop(n: Int): Sequence<T>
}
