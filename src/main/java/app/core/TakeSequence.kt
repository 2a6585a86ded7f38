package app.core

class TakeSequence<T>(@JvmField val sequence: Sequence<T>, @JvmField val count: Int) : Sequence<T>,
        DropTakeSequence<T> {
    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    override fun drop(n: Int): Sequence<T> {
        // An n at or above count leaves no items; a smaller n skips the first n of the count items.
        return if (n >= count) emptySequence() else TakeSequence(sequence.drop(n), count - n)
    }

    override operator fun iterator(): Iterator<T> {
        return object : Iterator<T> {
            /**
             * left counts the items still allowed; hasNext is false once it reaches zero, even if
             * the source has more.
             */
            var left: Int = count
            val iterator: Iterator<T> = sequence.iterator()

            override fun next(): T {
                if (left == 0) throw NoSuchElementException()
                left--
                return iterator.next()
            }

            override fun hasNext(): Boolean {
                return left > 0 && iterator.hasNext()
            }
        }
    }
}
