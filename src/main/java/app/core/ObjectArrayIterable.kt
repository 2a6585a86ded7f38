/*
 * Exposes an object array as a Sequence through the array's own iterator.
 */
package app.core

class ObjectArrayIterable(private val _items: Array<Any?>) : Sequence<Any?> {

  override fun iterator(): Iterator<Any?> {
    return _items.iterator()
  }
}
