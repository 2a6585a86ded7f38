package de.talnolor.data

/**
 * Properties of a journey (e.g. line names or operators) that hold for a range of its stops,
 * in order.
 */
class JourneyPropertyList(private val properties: List<Property>) {

    /** One property value, valid from stop [fromIndex] to stop [toIndex]. */
    class Property(val item: Any?, val fromIndex: Int, val toIndex: Int)

    fun size(): Int = properties.size

    fun get(index: Int): Property = properties[index]
}
