package app.core

class TakeSequence<T>(@JvmField val sequence: ItemSequence<T>, @JvmField val count: Int) : ItemSequence<T>,
        DropTakeSequence<T> {
    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    override fun drop(n: Int): ItemSequence<T> {
        // An n at or above count returns this sequence unchanged; a smaller n gives a sequence
        // limited to n items.
        return if (n >= count) this else TakeSequence(sequence, n)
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
